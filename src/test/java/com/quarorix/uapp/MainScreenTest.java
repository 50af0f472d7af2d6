/*
 * Drives the app's main screen under Robolectric against StandInServer, checking the splash jump,
 * the sliding-menu tabs, the share and about tabs, the update dialog, proxy handling and the
 * new-post notification. Each test builds an activity, then steps the main looper by hand with
 * idle, waitFor and pastThrottle so that posted work and background replies are delivered.
 * StandInServer.start() is called in several places to reach the same request log, and tests
 * compare request counts before and after an action. pastThrottle has to run before a click
 * wherever an earlier click or listener creation falls inside the 500 ms window, or the click is
 * dropped.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quarorix.standin.StandInServer;
import com.quarorix.standin.UpdateRoutes;
import com.quarorix.uapp.activity.IndexActivity;
import com.quarorix.uapp.activity.SplashActivity;
import com.quarorix.uapp.config.AppConfig;
import com.quarorix.uapp.prefs.PrefsStore;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.HttpClient;
import com.quarorix.uapp.util.UpdateChecker;
import com.quarorix.uapp1282113.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main screen: splash jump, sliding menu tabs, share and about tabs, update check, new-post notification. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Base address the share and about tabs are expected to show; the share link is this plus
	 * "/app".
	 */
	private static final String BLOG_URL = "http://quarorixreader.quarorix.com";

	@BeforeClass
	public static void startServer() {
		// Runs once for the class so that every test's network calls have a server to answer them.
		StandInServer.start();
	}

	@Test
	public void splashJumpsToTheMainScreenWithThePostsTab() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the looper's clock by one second so the splash screen's delayed jump to the
		// next activity runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(AppConfig.splashSource, false));
		assertTrue(splash.isFinishing());

		// The intent the splash started is fed into a new IndexActivity, so it opens exactly as
		// the jump would open it.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		idle();
		Fragment posts = fragment(index, 0);
		assertTrue(posts.isVisible());
		assertTrue(index.findViewById(R.id.txt_blog_post).isSelected());
	}

	@Test
	public void eachTabOpensFromTheMenuAndTheToggleSlidesIt() {
		IndexActivity index = launch(new Intent());
		int[] tabs = {R.id.txt_blog_archive, R.id.txt_blog_share, R.id.txt_blog_about, R.id.txt_blog_post};
		// Fragment tag numbers matching each menu entry above. The posts tab comes last so that
		// the toggle check below finds fragment 0 visible.
		int[] indices = {1, 2, 3, 0};
		for (int i = 0; i < tabs.length; i++) {
			// The menu is opened before each click so the test can also check that choosing a tab
			// closes it again.
			index.getSlidingMenu().showMenu();
			index.findViewById(tabs[i]).performClick();
			idle();
			assertTrue(fragment(index, indices[i]).isVisible());
			for (int other = 0; other < 4; other++) {
				if (other != indices[i]) {
					Fragment hidden = fragment(index, other);
					// A tab that has never been opened may have no fragment yet, so null counts as
					// hidden.
					assertTrue(hidden == null || hidden.isHidden());
				}
			}
			assertTrue(index.findViewById(tabs[i]).isSelected());
			assertFalse(index.getSlidingMenu().isMenuShowing());
		}

		View toggle = fragment(index, 0).getView().findViewById(R.id.toggle_button);
		toggle.performClick();
		assertTrue(index.getSlidingMenu().isMenuShowing());

		// Back on the main screen starts a home-category intent rather than closing the app.
		index.onBackPressed();
		Intent home = shadowOf(index).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void shareTabShowsTheAddressAsQrCodeAndText() throws Exception {
		IndexActivity index = launch(new Intent());
		index.findViewById(R.id.txt_blog_share).performClick();
		idle();
		View share = fragment(index, 2).getView();
		// The address is both encoded in the QR image and printed as text, and both are compared
		// with it.
		String address = BLOG_URL + "/app";

		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_qrcode_share)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The bitmap's pixels are decoded with ZXing; PURE_BARCODE tells the reader that the image
		// holds nothing but the code.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(address, new QRCodeReader().decode(image,
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
		assertEquals(address, ((TextView) share.findViewById(R.id.txt_download_link_share)).getText().toString());

		// The share-tab click above was the last click, so the copy click would fall inside the
		// 500 ms throttle window without this wait.
		pastThrottle();
		share.findViewById(R.id.layout_copy_download_link).performClick();
		ClipboardManager clipboard = (ClipboardManager) index.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		share.findViewById(R.id.txt_shareto_share).performClick();
		Intent chooser = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text may carry a lead-in, so only its ending is checked.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(address));
	}

	@Test
	public void aboutTabShowsTheBlogInfoTheUpdateCheckStored() throws Exception {
		IndexActivity index = launch(new Intent());
		// The about tab shows what the update check saved, so the test waits until that
		// configuration JSON is stored before opening the tab.
		waitFor(() -> AppUtils.loadConfigJson() != null);
		index.findViewById(R.id.txt_blog_about).performClick();
		idle();
		View about = fragment(index, 3).getView();
		TextView desc = (TextView) about.findViewById(R.id.desc);
		assertEquals(View.VISIBLE, desc.getVisibility());
		assertEquals(AppUtils.loadConfigJson().getString("selfIntro"), desc.getText().toString());
		assertEquals(BLOG_URL, ((TextView) about.findViewById(R.id.url)).getText().toString());
		assertEquals(index.getString(R.string.download_quarorix),
				((TextView) about.findViewById(R.id.open_quarorix)).getText().toString());

		about.findViewById(R.id.bottom_bar).performClick();
		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The bottom bar opens a view intent whose address ends with the blog's path.
		assertTrue(open.getDataString().endsWith("/blog/quarorixreader"));
	}

	@Test
	public void updateDialogOffersANewerVersionUntilItIsIgnored() throws Exception {
		IndexActivity index = launch(new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().endsWith(UpdateRoutes.versionName));
		// The notes use '|' as a line separator, and the dialog shows them with newlines.
		assertEquals(UpdateRoutes.versionNotes.replace('|', '\n'), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button stores the offered version code under IGNORE_NEW_VERSION, read here
		// with "0" as the default when the key is absent.
		assertEquals("" + UpdateRoutes.versionCode,
				new PrefsStore(index).getStringOrDefault("IGNORE_NEW_VERSION", "0"));

		// The old dialog is cleared so that any dialog found afterwards must come from the second
		// check.
		ShadowAlertDialog.reset();
		int asked = StandInServer.start().requests("/update.do").size();
		new UpdateChecker(index).checkForUpdate();
		// Waits until the second check has actually reached the server. The loop below then gives
		// the reply about one second (20 × 50 ms) to produce a dialog, which must not appear.
		waitFor(() -> StandInServer.start().requests("/update.do").size() > asked);
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateRequestLeavesTheMobileProxyOnWifi() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		HttpClient client = new HttpClient(app);
		// JVM-wide proxy settings pointing at port 1 on the loopback address. While they are in
		// force, the request further down can succeed only if the client does not go through them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			// On a mobile network updateProxy picks up the proxy settings.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
			client.updateProxy();
			// After the switch to Wi-Fi, the post must still return data, so the proxy taken on
			// mobile must not be used.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			assertNotNull(client.postRequestData("{}", app.getString(R.string.update_server_url)));
		} finally {
			// The properties are cleared even when an assertion fails, so later tests are not
			// routed through the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void newPostBringsTheNotificationWhoseTapReloadsThePosts() throws Exception {
		// the receiver sleeps from 3:00 to 5:59: run it at noon, local time
		TimeZone zone = TimeZone.getDefault();
		// Shifts the default zone so that local time is about noon. For example, with utcHour 20:
		// (12 − 20 + 36) % 24 − 12 = −8, giving GMT−8 and a local hour of 12. The +36 keeps the
		// dividend positive, and the offset stays within −12 … +11.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (12 - utcHour + 36) % 24 - 12)));
		try {
			newPostNotification();
		} finally {
			// The zone is restored even on failure, because TimeZone.setDefault affects the whole
			// JVM.
			TimeZone.setDefault(zone);
		}
	}

	private void newPostNotification() throws Exception {
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup();
		idle();
		// Adds a post dated a minute ahead, so it is newer than anything the app has already seen.
		UpdateRoutes.addPost(System.currentTimeMillis() + 60000);

		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Fires the next scheduled alarm's PendingIntent directly instead of waiting for the alarm
		// time.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getNotification(1) != null);
		Notification notification = shadowOf(manager).getNotification(1);

		// Counts post-list requests before the tap, so the reload shows up as a new request.
		int loads = StandInServer.start().requests("/v1.1/publicPosts.api").size();
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("newcount", tap.getStringExtra("from"));
		// Hands the tap's intent to the running activity, as a notification tap would.
		controller.newIntent(tap);
		waitFor(() -> StandInServer.start().requests("/v1.1/publicPosts.api").size() > loads);
		assertTrue(fragment(controller.get(), 0).isVisible());
	}

	/**
	 * Builds and fully sets up the activity, runs pending work, then waits out the click throttle
	 * so the first click of a test is not dropped for falling within 500 ms of listener creation.
	 */
	private static IndexActivity launch(Intent intent) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		idle();
		pastThrottle();
		return index;
	}

	private static Fragment fragment(IndexActivity index, int i) {
		// Fragments are tagged "uapp-fragment-" plus the tab number: 0 posts, 1 archive, 2 share,
		// 3 about.
		return index.getSupportFragmentManager().findFragmentByTag("uapp-fragment-" + i);
	}

	/** Click listeners drop clicks within 500 ms of the last one (and of their creation). */
	private static void pastThrottle() {
		try {
			// Real time passes as well as looper time below, so the 500 ms window has passed
			// whichever clock the listeners use.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times with a 50 ms sleep (about ten seconds), idling the looper each
		// round so replies posted from background threads are handled. The final assert fails the
		// test if the condition never became true.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}
}
