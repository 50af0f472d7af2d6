/*
 * Opens the database file at schema version 2. On first use it creates the three tables; an
 * existing version 1 file is migrated by adding the activated column.
 */
package com.ixredor.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class MetricsStoreHelper extends SQLiteOpenHelper {
	public MetricsStoreHelper(Context context) {
		super(context, "mobidroid.sqlite", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		// SQLite only applies auto_vacuum when it is set before any table exists, so this must
		// come first.
		db.execSQL("PRAGMA auto_vacuum = FULL;");
		db.execSQL("PRAGMA foreign_keys = ON;");

		db.execSQL("CREATE TABLE head_metrics (metrics_id INTEGER PRIMARY KEY AUTOINCREMENT, upload_num INTEGER, json_str TEXT)");
		db.execSQL("CREATE TABLE events (event_id INTEGER PRIMARY KEY AUTOINCREMENT, metrics_id INTEGER, json_str TEXT NOT NULL)");
		db.execSQL("CREATE TABLE information (scheme_version INTEGER PRIMARY KEY, last_upload_num INTEGER, last_session_num INTEGER, last_session_start INTEGER, last_close_event_id INTEGER, last_close_event_json TEXT, app_key CHAR(64), opt_out BOOLEAN, persisted_time INTEGER, activated BOOLEAN)");
		// The single information row is created here, and every update on that table relies on it
		// existing.
		db.execSQL("INSERT INTO information (scheme_version, last_upload_num, last_session_num, opt_out, persisted_time, activated) values (2, 0, 0, 0, 0, 0)");

		final ContentValues values = new ContentValues();
		// The creation time is stored in seconds since the epoch, not milliseconds.
		values.put("persisted_time", System.currentTimeMillis() / 1000L);
		db.update("information", values, null, null);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All steps run in one transaction, so a failing step leaves the version 1 table
		// unchanged.
		if (oldVersion < 2) {
			try {
				db.beginTransaction();
				db.execSQL("ALTER TABLE information ADD activated BOOLEAN");
				db.execSQL("UPDATE information set activated = 0");
				db.execSQL("UPDATE information set scheme_version = 2");

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
