/*
 * Turns a past timestamp into a short Chinese relative label, and uses a date format for older
 * times.
 */
package com.quarorix.uapp.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    public static String formatRelativeTime(Context ctx, long time) {
        long now = System.currentTimeMillis();

        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(now);

        Calendar calPosted = Calendar.getInstance();
        calPosted.setTimeInMillis(time);


        // Any time in another calendar year gets yy-MM-dd, even one only minutes earlier across
        // the new year.
        if (calNow.get(Calendar.YEAR) != calPosted.get(Calendar.YEAR)) {
            SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd");
            return df.format(new Date(time));
        }


        long delta = now - time;

        // Splits the elapsed milliseconds into days and leftover parts. For example, a delta of
        // 90,000 ms gives 0 days, 0 hours, 1 minute and 30 seconds, which returns the minute label
        // "1分钟前".
        long day = delta / (24 * 60 * 60 * 1000);
        long hour = delta / (60 * 60 * 1000) - 24 * day;
        long minute = delta / (60 * 1000) - 24 * 60 * day - hour * 60;
        long second = delta / (1000) - 24 * 60 * 60 * day - hour * 60 * 60 - minute * 60;

        // Also matches a future time less than a day ahead, because its negative delta yields zero
        // parts and a negative second.
        if (day == 0 && hour == 0 && minute == 0 && second < 60) {
            return "1分钟前";
        }

        if (day == 0 && hour == 0 && minute > 0) {
            return minute + "分钟前";
        }

        if (day == 0 && hour > 0) {
            return hour + "小时前";
        }

        // Beyond one day, the code compares calendar days of the year. For example, 25 hours
        // before 00:30 falls two calendar days back and reads "2天前".
        int now_day = calNow.get(Calendar.DAY_OF_YEAR);
        int posted_day = calPosted.get(Calendar.DAY_OF_YEAR);

        if (posted_day == now_day - 1) {
            return "昨天";
        }

        if (now_day - posted_day <= 7) {
            return (now_day - posted_day) + "天前";
        }

        // Times more than seven calendar days back in the same year show month and day; MONTH gets
        // 1 added because Calendar months start at 0.
        return String.format("%s月%s日",
                calPosted.get(Calendar.MONTH) + 1, calPosted.get(Calendar.DAY_OF_MONTH));
    }
}
