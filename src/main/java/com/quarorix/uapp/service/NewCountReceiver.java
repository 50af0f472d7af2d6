/*
 * Checks a blog for new posts. On each broadcast it reads the blog id and nickname from the
 * intent, finds the publish time of the newest cached post, and sends both as headers of a
 * new-post-count request. NewCountCallback gets the reply and calls showNotification, which uses
 * the nickname stored in this instance as the title.
 */
package com.quarorix.uapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.loopj.android.http.RequestParams;
import com.quarorix.uapp.activity.IndexActivity;
import com.quarorix.uapp.dao.PostItemDao;
import com.quarorix.uapp.util.DatabaseUtils;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp1282113.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewCountReceiver extends BroadcastReceiver {
    private String blogId;
    private String nickName;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only hours 3, 4 and 5 return early; both comparisons are strict, so the check still runs
        // at 2:xx and at 6:xx.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // 2点到6点不执行
        if (hour > 2 && hour < 6) {
            return;
        }

        // Kept in fields because the callback later calls showNotification on this same receiver,
        // and that method reads nickName.
        blogId = intent.getStringExtra("blogId");
        nickName = intent.getStringExtra("nickName");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("targetblogid", blogId);
        long timestamp = getLatestPublishTime();
        // With no cached posts the time is 0 and this header is left out, so the request carries
        // only the blog id.
        if (timestamp > 0) {
            headers.put("timestamp", "" + timestamp);
        }

        NetworkHelper.postRequest("newpostcount.api", new RequestParams(headers), new NewCountCallback(this, context), false);
    }

    final void showNotification(Context context, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.app_icon;
        notification.tickerText = message;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent indexIntent = new Intent(context, IndexActivity.class);
        indexIntent.putExtra("from", "newcount");
        // A unique action makes each Intent differ by filterEquals, so FLAG_UPDATE_CURRENT creates
        // a fresh PendingIntent instead of updating an older one.
        indexIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, indexIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText)
                .setAutoCancel(true).setContentTitle(nickName).setContentText(message).setContentIntent(pendingIntent).build();
        // With the fixed ID 1, a newer notification replaces the previous one instead of stacking.
        notificationManager.notify(1, notification);
    }

    /**
     * Returns the publishTime of the newest cached post by date: 0 when no row has a positive
     * date, and the current time when the query or the JSON parsing throws.
     */
    private long getLatestPublishTime() {
        Cursor cursor = null;
        long latestPublishTime = System.currentTimeMillis();
        try {
            String selection = PostItemDao.Properties.Date.columnName + " > 0 ";
            String orderBy = PostItemDao.Properties.Date.columnName + " DESC";
            cursor = DatabaseUtils.getDatabase().query(DatabaseUtils.getDaoSession().getPostItemDao().getTablename(),
                    DatabaseUtils.getDaoSession().getPostItemDao().getAllColumns(), selection, null, null, null, orderBy);

            if (cursor != null && cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndex(PostItemDao.Properties.ItemJson.columnName));
                JSONObject item = new JSONObject(json);
                latestPublishTime = item.getLong("publishTime");
            } else {
                latestPublishTime = 0;
            }

            return latestPublishTime;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return latestPublishTime;
    }
}
