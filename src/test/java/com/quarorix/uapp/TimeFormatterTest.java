/*
 * Checks TimeFormatter.formatRelativeTime against the current clock: recent times as minutes or
 * hours ago, and times from another year as a yy-MM-dd date.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;

import com.quarorix.uapp.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The relative times that comment rows show. */
public class TimeFormatterTest {

	private static final long MINUTE = 60 * 1000L;

	@Test
	public void recentTimesCountMinutesThenHours() {
		long now = System.currentTimeMillis();
		// Five seconds ago shows as 1 minute, 5 minutes 1 second as 5 minutes, and 125 minutes as
		// 2 whole hours.
		assertEquals("1分钟前", TimeFormatter.formatRelativeTime(null, now - 5000));
		assertEquals("5分钟前", TimeFormatter.formatRelativeTime(null, now - 5 * MINUTE - 1000));
		assertEquals("2小时前", TimeFormatter.formatRelativeTime(null, now - 125 * MINUTE));
	}

	@Test
	public void anotherYearShowsTheFullDate() {
		// 400 days back always falls in another year; the expected date uses the default time
		// zone.
		long then = System.currentTimeMillis() - 400L * 24 * 60 * MINUTE;
		assertEquals(new SimpleDateFormat("yy-MM-dd").format(new Date(then)),
				TimeFormatter.formatRelativeTime(null, then));
	}
}
