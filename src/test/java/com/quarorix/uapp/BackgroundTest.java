/*
 * Exercises the app's background work under Robolectric with StandInServer, whose StartRoutes
 * lists record the crash reports and analytics uploads it receives. Each test reads the size of
 * such a list before acting and checks only what was added after that, so entries left by earlier
 * tests do not matter. Work that ends on other threads or through the main looper is awaited with
 * waitFor, which idles the looper between polls.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ixredor.core.DeviceInfo;
import com.ixredor.core.MetricsTracker;
import com.quarorix.standin.StandInServer;
import com.quarorix.standin.StartRoutes;
import com.quarorix.uapp.activity.IndexActivity;
import com.quarorix.uapp.crash.CrashHandler;
import com.quarorix.uapp.service.QuarorixMusicService;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Background jobs: toasts, crash report, analytics, music. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Test
	public void aRepeatedToastTextShowsOnceWithinThreeSeconds() {
		UAppApplication app = (UAppApplication) RuntimeEnvironment.getApplication();
		// Two toasts with the same text sent together count as one shown toast.
		AppUtils.sendToast(app, "toast once", true);
		AppUtils.sendToast(app, "toast once", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("toast once", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());

		// Moving the main looper clock on by three seconds ends the window, so the same text is
		// shown again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppUtils.sendToast(app, "toast once", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void anUncaughtExceptionLeavesItsReportAndReachesThePreviousHandler() throws Exception {
		final AtomicReference<Throwable> previous = new AtomicReference<Throwable>();
		// Installed before CrashHandler.init so that it is the previous handler the exception must
		// be passed on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		// The report count is read first, so the report this crash adds sits at that index.
		int reports = StartRoutes.feedbacks.size();

		try {
			throw new IllegalStateException("crash for the report");
		} catch (IllegalStateException e) { // handed on as the runtime does with an uncaught one
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}

		assertEquals("crash for the report", previous.get().getMessage());
		assertEquals(reports + 1, StartRoutes.feedbacks.size());
		JSONObject report = new JSONObject(StartRoutes.feedbacks.get(reports));
		// The report content holds the exception's class and message next to the build time,
		// device and version fields.
		assertTrue(report.getString("content").contains("IllegalStateException: crash for the report"));
		assertEquals("2014-06-01", report.getString("apkTime"));
		assertTrue(report.has("device") && report.has("versionName"));
	}

	@Test
	public void trackedEventsAreStoredAndOnFlushSentAndMarkedSent() throws Exception {
		// The tracker and its store are process singletons: start them afresh for this app.
		ReflectionHelpers.setStaticField(MetricsTracker.class, "instance", null);
		// MetricsStore is reached by name through Class.forName, and its instance field is cleared
		// like the tracker's.
		ReflectionHelpers.setStaticField(Class.forName("com.ixredor.core.MetricsStore"), "instance", null);
		int uploads = StartRoutes.analytics.size();
		ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
		waitFor(() -> StartRoutes.analytics.size() > uploads); // onResume flushes the open session

		AppUtils.trackEvent("tap_like");
		// An event name with an apostrophe checks how quotes come out in the uploaded JSON.
		AppUtils.trackEvent("it's");
		// Opens the tracker's SQLite file directly in order to watch its events table.
		SQLiteDatabase store = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("mobidroid.sqlite").getPath(), null, 0);
		// The tracked event is stored before any upload happens.
		waitFor(() -> DatabaseUtils.queryNumEntries(store, "events", "json_str like '%tap_like%'") == 1);

		index.pause().resume(); // ends the session, then flushes
		waitFor(() -> StartRoutes.analytics.size() > uploads + 1);
		// The second upload after the count is the one made by pause and resume, holding the
		// stored event and the session close.
		String sent = StartRoutes.analytics.get(uploads + 1);
		assertTrue(sent, sent.contains("\"key\":\"tap_like\"") && sent.contains("\"type\":\"close\""));
		assertFalse(sent, sent.contains("\\'")); // JSON has no \' escape
		// After the upload has gone out, the events table is empty.
		waitFor(() -> DatabaseUtils.queryNumEntries(store, "events") == 0);
		store.close();
	}

	@Test
	public void theConnectionTypeNeedsTheNetworkStatePermission() {
		UAppApplication app = (UAppApplication) RuntimeEnvironment.getApplication();
		// Leaves only the wifi state permission among the requested ones, without network state.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
				new String[] {"android.permission.ACCESS_WIFI_STATE"};
		assertNull(DeviceInfo.getConnectionType(app));
	}

	@Test
	public void aSongPlaysAndStopsOnTheNotificationTap() throws Exception {
		// Every media source reports 60 s of length and no preparation delay, so the player can
		// start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		UAppApplication app = (UAppApplication) RuntimeEnvironment.getApplication();
		AppUtils.startMusicService(app, null, "http://127.0.0.1:18089/files/song.mp3", "Song", "Singer", "42");
		// startMusicService only asks for the service; Robolectric records the intent, and the
		// test builds and starts the service with it.
		Intent start = shadowOf(app).getNextStartedService();
		ServiceController<QuarorixMusicService> controller = Robolectric.buildService(QuarorixMusicService.class, start)
				.create().startCommand(0, 1);
		QuarorixMusicService service = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Song", shadowOf(notification).getContentTitle().toString());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Waits for playback and for the songready broadcast carrying the post id that was given
		// to startMusicService.
		waitFor(() -> player(service) != null && player(service).isPlaying());
		waitFor(() -> hasBroadcast(app, "com.quarorix.uapp.service.QuarorixMusicService.songready", "42"));

		// The notification's tap intent is delivered as a broadcast, which stops the foreground
		// state and releases the player.
		app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isForegroundStopped());
		waitFor(() -> player(service) == null);

		controller.startCommand(0, 2); // plays again; the service's end stops it
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> player(service) != null && player(service).isPlaying());
		controller.destroy();
		waitFor(() -> player(service) == null);
	}

	/**
	 * Reads the service's player field and then that object's currentPlayer; gives null when the
	 * service holds no sound player.
	 */
	private static MediaPlayer player(QuarorixMusicService service) {
		Object soundPlayer = ReflectionHelpers.getField(service, "player");
		return soundPlayer == null ? null : ReflectionHelpers.getField(soundPlayer, "currentPlayer");
	}

	private static boolean hasBroadcast(UAppApplication app, String action, String postId) {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction()) && postId.equals(sent.getStringExtra("postId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Up to 100 polls 50 ms apart, about five seconds, idling the main looper before each sleep;
	 * the final call asserts, so a timeout fails the test.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("condition not reached in time", condition.call());
	}
}
