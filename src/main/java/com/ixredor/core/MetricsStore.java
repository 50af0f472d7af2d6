/*
 * Keeps analytics data in one SQLite database. It holds a queue of event JSON strings, head rows
 * that group queued events for an upload, and an information table with counters, timestamps, the
 * app key and flags. Events are inserted unlinked; a head row is then inserted,
 * linkEventsToMetrics stamps its id on every unlinked event, getAllMetricsJson joins everything
 * into one string, and deleteSentData removes what was linked. Updates to information pass no
 * where clause, so they change every row, and the helper creates exactly one. To run several steps
 * as one unit, callers use beginTransaction, then markTransactionSuccessful, then endTransaction.
 */
package com.ixredor.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class MetricsStore {
	private static MetricsStore instance;
	private SQLiteDatabase database;

	/**
	 * The helper creates or upgrades the schema on first open, and the database stays open for the
	 * instance's lifetime.
	 */
	private MetricsStore(Context context) {
		database = new MetricsStoreHelper(context).getWritableDatabase();
	}

	/**
	 * Only the first caller's context is used; later calls get the same instance whatever context
	 * they pass.
	 */
	public static synchronized MetricsStore getInstance(Context context) {
		if (instance == null) {
			instance = new MetricsStore(context);
		}

		return instance;
	}

	/**
	 * Returns the new row id, which is the metrics_id to give linkEventsToMetrics, or -1 on
	 * failure.
	 */
	final long insertHeadMetrics(String data, long uploadNum) {
		final ContentValues values = new ContentValues();

		values.put("json_str", data);
		values.put("upload_num", uploadNum);

		return database.insert("head_metrics", null, values);
	}

	final void beginTransaction() {
		database.beginTransaction();
	}

	final boolean updateLastSessionStart(long timeInSeconds) {
		final ContentValues values = new ContentValues();
		final long rowsChanged;

		values.put("last_session_start", timeInSeconds);
		rowsChanged = database.update("information", values, null, null);

		return rowsChanged > 0;
	}

	final boolean updateAppKey(String data) {
		final ContentValues values = new ContentValues();
		final long rowsChanged;

		values.put("app_key", data);
		rowsChanged = database.update("information", values, null, null);

		return rowsChanged > 0;
	}

	final void markTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	final boolean linkEventsToMetrics(long headMetricsId) {
		// Link up all the events that haven't already been queued with a head
		// metric row.
		final ContentValues values = new ContentValues();
		final long rowsChanged;

		values.put("metrics_id", headMetricsId);
		rowsChanged = database.update("events", values, "metrics_id is NULL",
				null);

		// Zero linked rows still counts as success, since only a negative count fails.
		return rowsChanged >= 0L;
	}

	final boolean updateLastCloseEventJson(String data) {
		final ContentValues values = new ContentValues();
		final long rowsChanged;

		values.put("last_close_event_json", data);
		rowsChanged = database.update("information", values, null, null);

		return rowsChanged > 0;
	}

	final void endTransaction() {
		database.endTransaction();
	}

	final boolean insertEvent(String data) {
		final ContentValues values = new ContentValues();
		final long rowId;

		values.put("json_str", data);
		rowId = database.insert("events", null, values);

		return rowId != -1L;
	}

	/**
	 * Reports the size in bytes of the main database file at the database's path.
	 */
	final long getDatabaseSize() {
		File file = new File(database.getPath());

		return file.length();
	}

	final String getLastCloseEventJson() {
		String closeEventJson = null;
		final Cursor cursor = database.query("information",
				new String[] { "last_close_event_json" }, null, null, null,
				null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				closeEventJson = cursor.getString(0);
			}

			cursor.close();
		}

		// Reading clears the stored value, so a second call returns null until a new one is saved.
		updateLastCloseEventJson(null);

		return closeEventJson;
	}

	final long getLastSessionStart() {
		long timeInSeconds = 0L;
		final Cursor cursor = database.query("information",
				new String[] { "last_session_start" }, null, null, null, null,
				null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				timeInSeconds = cursor.getLong(0);
			}
			cursor.close();
		}

		return timeInSeconds;
	}

	final long nextSessionNum() {
		long sessionNum = 0L;

		// The increment and the read share one transaction, so the returned number is the one just
		// stored. The counter starts at 0, so the first call gives 1.
		database.beginTransaction();

		try {
			database.execSQL("UPDATE information SET last_session_num = (last_session_num + 1)");

			final Cursor cursor = database.query("information",
					new String[] { "last_session_num" }, null, null, null,
					null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					sessionNum = cursor.getLong(0);
				}

				cursor.close();
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return sessionNum;
	}

	/**
	 * Counts events not yet linked to a head row, which are the ones a new head row would take.
	 */
	final long countPendingMetrics() {
		long count = 0L;
		final Cursor cursor = database.rawQuery(
				"select count(*) from events where metrics_id is NULL", null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}

			cursor.close();
		}

		return count;
	}

	final long nextUploadNum() {
		long num = 0;

		// Works like nextSessionNum but on last_upload_num, so the first call also returns 1.
		database.beginTransaction();

		try {
			database.execSQL("UPDATE information SET last_upload_num = (last_upload_num + 1)");
			final Cursor cursor = database.query("information",
					new String[] { "last_upload_num" }, null, null, null,
					null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					num = cursor.getLong(0);
				}

				cursor.close();
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return num;
	}

	/**
	 * persisted_time is written in seconds at creation, and 0 is returned if no row is found.
	 */
	final long getPersistedTime() {
		long persistedTime = 0L;
		final Cursor cursor = database.query("information",
				new String[] { "persisted_time" }, null, null, null, null,
				null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				persistedTime = cursor.getLong(0);
			}

			cursor.close();
		}

		return persistedTime;
	}

	final String getAllMetricsJson() {
		final StringBuilder builder = new StringBuilder();
		// Rows sort by metrics id and then by the constant column, so each head row comes just
		// before its own events. Unlinked events have a NULL id, which SQLite sorts first. The
		// JSON strings are appended with nothing between them.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM (SELECT h.json_str As 'json', h.metrics_id as 'id', 0 FROM head_metrics h UNION ALL SELECT e.json_str as 'json', e.metrics_id as 'id', 1 FROM events e) ORDER BY 2, 3",
				null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					builder.append(cursor.getString(0));
				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return builder.toString();
	}

	/**
	 * Unlinked events survive, so events queued after the last link are kept for the next upload.
	 */
	final boolean deleteSentData() {
		database.beginTransaction();

		try {
			database.delete("events", "metrics_id IS NOT NULL", null);
			database.delete("head_metrics", null, null);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return true;
	}

	final boolean isActivated() {
		int activated = -1;

		final Cursor cursor = database.query("information",
				new String[] { "activated" }, null, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
			activated = cursor.getInt(0);
			cursor.close();
		}

		// Only a stored 1 counts as activated.
		return activated == 1;
	}

	final boolean setActivated() {
		final ContentValues values = new ContentValues();
		final long rowsChanged;

		values.put("activated", 1);
		rowsChanged = database.update("information", values, null, null);

		return rowsChanged > 0;
	}
}
