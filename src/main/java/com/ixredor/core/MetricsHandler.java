/*
 * Turns tracker messages on the given looper into JSON lines kept in MetricsStore, and posts them
 * to the server. An open first moves the previous session's pending close line into the stored
 * events, then starts a new session number and records its start time. A close only sets the
 * pending close line, so it reaches the events on the next open or upload. An upload groups
 * pending events under a new head record, posts every stored record as Base64, and deletes them
 * after a 2xx answer.
 */
package com.ixredor.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quarorix.uapp1282113.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles the tracker's messages on its background thread: 0 opens a session, 4 stores an event,
 * 2 ends the session, 5 sends what is stored to the analytics endpoint (the analytics_url
 * setting) and deletes it once the server has taken it. Every record is one JSON line.
 */
final class MetricsHandler extends Handler {
	/** Events are dropped while the database file is larger than this. */
	private static final long MAX_DATABASE_SIZE = 1024 * 1024;

	private final Context context;
	private final String appKey;
	private final String appVersion;
	private final String reportName;
	private final boolean mobidroid;
	private final boolean debug;
	private final MetricsStore store;
	/**
	 * Set only by openSession; anything stored before the first open through this handler carries
	 * 0.
	 */
	private long sessionNum;

	MetricsHandler(Context context, String appKey, String appVersion, String reportName,
			Looper looper, boolean mobidroid, boolean debug) {
		super(looper);
		this.context = context;
		this.appKey = appKey;
		this.appVersion = appVersion;
		this.reportName = reportName;
		this.mobidroid = mobidroid;
		this.debug = debug;
		this.store = MetricsStore.getInstance(context);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				openSession();
				break;
			case 4:
				storeEvent((JsonPair) msg.obj);
				break;
			case 2:
				closeSession();
				break;
			case 5:
				upload();
				break;
			}
		} catch (Exception e) {
			if (debug) {
				Log.d(MetricsHandler.class.getSimpleName(), "message " + msg.what + " failed", e);
			}
		}
	}

	private void openSession() {
		store.updateAppKey(appKey);
		// This runs before nextSessionNum, so the previous session's close line is stored ahead of
		// the new open line.
		moveCloseEvent();
		sessionNum = store.nextSessionNum();
		long now = System.currentTimeMillis() / 1000L;
		store.updateLastSessionStart(now);
		store.insertEvent("{" + JsonPair.jsonNullableEntry("type", "open", true)
				+ JsonPair.jsonEntry("session", sessionNum, false)
				+ JsonPair.jsonEntry("time", now, false) + "}\n");
	}

	private void storeEvent(JsonPair event) {
		// Only plain events are dropped by this limit; open and close lines are still stored.
		if (store.getDatabaseSize() > MAX_DATABASE_SIZE) {
			return;
		}
		// The message object nests as ((key, count), (sum, duration)) in first, with the
		// segmentation map or null in second.
		JsonPair counters = (JsonPair) event.first;
		JsonPair keyCount = (JsonPair) counters.first;
		JsonPair sumDur = (JsonPair) counters.second;
		StringBuilder json = new StringBuilder("{");
		json.append(JsonPair.jsonNullableEntry("type", "event", true))
				.append(JsonPair.jsonEntry("session", sessionNum, false))
				.append(JsonPair.jsonEntry("time", System.currentTimeMillis() / 1000L, false))
				.append(JsonPair.jsonNullableEntry("key", JsonPair.escape((String) keyCount.first), false))
				.append(JsonPair.jsonEntry("count", ((Integer) keyCount.second).longValue(), false))
				.append(JsonPair.jsonEntry("sum", (Double) sumDur.first, false))
				.append(JsonPair.jsonEntry("duration", (Double) sumDur.second, false));
		Map<?, ?> segmentation = (Map<?, ?>) event.second;
		if (segmentation != null) {
			StringBuilder attrs = new StringBuilder("{");
			Iterator<? extends Map.Entry<?, ?>> it = segmentation.entrySet().iterator();
			// The final argument is true only for the first entry of each object, as in every
			// other JSON built here.
			for (boolean first = true; it.hasNext(); first = false) {
				Map.Entry<?, ?> entry = it.next();
				// Keys go through String.valueOf, so a null key is written as "null", while a null
				// value is passed on as null.
				attrs.append(JsonPair.jsonNullableEntry(JsonPair.escape(String.valueOf(entry.getKey())),
						entry.getValue() == null ? null : JsonPair.escape(entry.getValue().toString()), first));
			}
			json.append(JsonPair.jsonEntry("attrs", attrs.append("}").toString(), false));
		}
		store.insertEvent(json.append("}\n").toString());
	}

	private void closeSession() {
		long now = System.currentTimeMillis() / 1000L;
		long start = store.getLastSessionStart();
		// Duration is seconds since the last recorded start; for example, opened at 1000 and
		// closed at 1600 gives 600. A second close replaces the pending line.
		store.updateLastCloseEventJson("{" + JsonPair.jsonNullableEntry("type", "close", true)
				+ JsonPair.jsonEntry("session", sessionNum, false)
				+ JsonPair.jsonEntry("time", now, false)
				+ JsonPair.jsonEntry("duration", now - start, false) + "}\n");
	}

	/** The close event of the last ended session becomes a stored event. */
	private void moveCloseEvent() {
		String closeEvent = store.getLastCloseEventJson();
		if (closeEvent != null) {
			store.insertEvent(closeEvent);
		}
	}

	private void upload() throws Exception {
		// The pending close line is moved first so that it joins this batch under the new head.
		moveCloseEvent();
		if (store.countPendingMetrics() > 0) {
			// The transaction makes numbering the upload, inserting its head and linking the
			// events succeed or fail together.
			store.beginTransaction();
			try {
				long uploadNum = store.nextUploadNum();
				long headId = store.insertHeadMetrics(headJson(uploadNum), uploadNum);
				store.linkEventsToMetrics(headId);
				store.markTransactionSuccessful();
			} finally {
				store.endTransaction();
			}
		}
		// This includes heads from earlier uploads that were not answered with 2xx, so they are
		// sent again.
		String data = store.getAllMetricsJson();
		if (data.length() == 0) {
			return;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(
				context.getString(R.string.analytics_url)).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// Flag 2 turns off line wrapping, so the body is one line of padded Base64.
			out.write(Base64.encodeToString(data.getBytes("UTF-8"), 2).getBytes("US-ASCII"));
			out.close();
			int status = connection.getResponseCode();
			if (debug) {
				Log.d(MetricsHandler.class.getSimpleName(), "upload answered " + status);
			}
			// Any other status keeps the data for a retry; setActivated makes later heads report
			// first_upload as false.
			if (status >= 200 && status < 300) {
				store.deleteSentData();
				store.setActivated();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Builds one head line describing the app and device, shared by every event linked to this
	 * upload number.
	 */
	private String headJson(long uploadNum) {
		return "{" + JsonPair.jsonNullableEntry("type", "head", true)
				+ JsonPair.jsonEntry("upload", uploadNum, false)
				+ JsonPair.jsonNullableEntry("app_key", JsonPair.escape(appKey), false)
				+ JsonPair.jsonNullableEntry("app_version", appVersion == null ? null : JsonPair.escape(appVersion), false)
				+ JsonPair.jsonNullableEntry("report", reportName == null ? null : JsonPair.escape(reportName), false)
				+ JsonPair.jsonEntry("first_upload", Boolean.toString(!store.isActivated()), false)
				+ JsonPair.jsonEntry("install_time", store.getPersistedTime(), false)
				+ JsonPair.jsonNullableEntry("device", DeviceInfo.getDeviceHash(context), false)
				+ JsonPair.jsonNullableEntry("library", DeviceInfo.getLibraryVersion(), false)
				+ JsonPair.jsonNullableEntry("os", DeviceInfo.getOsName(), false)
				+ JsonPair.jsonNullableEntry("os_version", DeviceInfo.getOsVersion(), false)
				+ JsonPair.jsonNullableEntry("model", JsonPair.escape(DeviceInfo.getModel()), false)
				+ JsonPair.jsonNullableEntry("device_type", DeviceInfo.getDeviceType(context), false)
				+ JsonPair.jsonNullableEntry("screen", DeviceInfo.getScreenSize(context), false)
				+ JsonPair.jsonNullableEntry("language", JsonPair.escape(DeviceInfo.getLanguage()), false)
				+ JsonPair.jsonNullableEntry("country", JsonPair.escape(DeviceInfo.getCountry()), false)
				+ JsonPair.jsonNullableEntry("connection", DeviceInfo.getConnectionType(context), false)
				+ "}\n";
	}
}
