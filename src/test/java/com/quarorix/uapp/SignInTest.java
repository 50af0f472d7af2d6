/*
 * Checks sign-in through the maker's app, which the test plays itself by registering its package
 * and by launching the entry activity with a result code. It also checks sign-out from the post
 * page's avatar menu. Each test starts the local server and a bare Activity. Results are read from
 * started intents, the AccountManager, the server's recorded requests and the toast broadcasts.
 * Popups and dialogs live in their own windows, so the click helpers search every window's views
 * by text.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.quarorix.sdk.api.QuarorixApiFactory;
import com.quarorix.standin.StandInServer;
import com.quarorix.uapp.activity.PostActivity;
import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.lofterapi.quarorixEntryActivity;
import com.quarorix.uapp.widget.LoginPopup;
import com.quarorix.uapp1282113.R;

import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in through the maker's app (played by the test), and sign-out from the avatar menu. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * The package the app looks for; installMakersApp registers it, and the sign-in intent targets
	 * an activity inside it.
	 */
	static final String MAKER = "com.quarorix.android";

	StandInServer server;
	Activity activity;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// A bare activity that serves as the context for popups and started intents.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void signingInWithoutTheMakersAppShowsThePrompt() {
		// The maker's package is not installed here, so the button shows a prompt and starts
		// nothing.
		new LoginPopup(activity).show();
		click(activity.getString(R.string.login_quarorix_button));
		AlertDialog prompt = waitFor(ShadowAlertDialog::getLatestAlertDialog);
		assertTrue(prompt.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The prompt's button opens the download page.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().startsWith("http://"));
	}

	@Test
	public void signingInWithTheMakersAppSendsTheExplicitIntent() {
		// Registers the maker's package with version code 60 before the popup opens.
		installMakersApp(activity, 60);
		new LoginPopup(activity).show();
		click(activity.getString(R.string.login_quarorix_button));
		Intent sent = waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(new ComponentName(MAKER, MAKER + ".activity.QuarorixOauthActivity"), sent.getComponent());
		assertEquals("android.intent.action.quarorix.sdk.send", sent.getAction());
		assertEquals(activity.getString(R.string.quarorix_sdk_app_id), sent.getStringExtra("extra_sdk_appid"));
		assertEquals(activity.getPackageName(), sent.getStringExtra("extra_app_pkg"));
		// Where the maker's sign-in screen can't be started, the call says that sign-in did not start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertFalse(QuarorixApiFactory.create(activity, activity.getString(R.string.quarorix_sdk_app_id)).login("all"));
	}

	@Test
	public void theMakersAnswerEndsSignedInWithTheBlogInfo() {
		// The answer's code is exchanged for a token, and the token is then used to load the blog
		// info.
		returnFromMaker(activity, "code-granted");
		AccountManager store = AccountManager.getInstance(activity);
		assertEquals("Stand-in reader", store.getBlogInfo().getBlogNickName());
		assertNotNull(store.getAccessToken());
		StandInServer.Request exchange = last(server, "/oauth2/access_token");
		assertEquals("code-granted", exchange.param("code"));
		assertEquals(activity.getString(R.string.quarorix_sdk_app_id), exchange.param("client_id"));
		assertEquals(store.getAccessToken(), last(server, "/v1.1/blogInfo.api").param("access_token"));
		// The default false makes a missing extra fail the check.
		assertTrue(lastToast().getBooleanExtra("ok", false));
	}

	@Test
	public void aRefusedExchangeEndsSignedOut() {
		// A leftover token is set first, so the check shows the refused exchange clears it.
		AccountManager.getInstance(activity).setAccessToken("left-over");
		returnFromMaker(activity, "refused-code");
		AccountManager store = AccountManager.getInstance(activity);
		assertNull(store.getAccessToken());
		assertNull(store.getBlogInfo());
		// The default true makes a missing extra fail here.
		assertFalse(lastToast().getBooleanExtra("ok", true));
	}

	@Test
	public void signingOutFromTheAvatarMenuClearsTheAccount() throws Exception {
		returnFromMaker(activity, "code-signout");
		assertNotNull(AccountManager.getInstance(activity).getBlogInfo());
		Intent open = new Intent(activity, PostActivity.class).putExtra("postId", 1L);
		Activity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
		Thread.sleep(600);
		post.findViewById(R.id.ll_post_avatar).performClick();
		// Clicks the menu entry found by its text.
		click("退出登录");
		AccountManager store = AccountManager.getInstance(post);
		assertNull(store.getBlogInfo());
		assertNull(store.getAccessToken());
	}

	static StandInServer.Request last(StandInServer server, String path) {
		List<StandInServer.Request> requests = server.requests(path);
		// Most recent request to the path; a path with no requests throws.
		return requests.get(requests.size() - 1);
	}

	static Intent lastToast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Searches from the end, so the newest toast broadcast is returned.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("com.quarorix.uapp.toast".equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		throw new AssertionError("no toast");
	}

	/** The maker's app, installed in the package manager with the given version. */
	static void installMakersApp(Context context, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = MAKER;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = MAKER;
		// After this, package manager lookups find the maker's package.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** Plays the maker's app answering with a code, and waits until the entry activity is done. */
	static void returnFromMaker(Context context, String code) {
		Intent result = new Intent(context, quarorixEntryActivity.class)
				.putExtra("extra_result_name", true)
				.putExtra("extra_result_content_name", code);
		Activity entry = Robolectric.buildActivity(quarorixEntryActivity.class, result).setup().get();
		// This waitFor treats any non-null value as done, including Boolean.FALSE, so "not
		// finished" has to be null.
		waitFor(() -> entry.isFinishing() ? Boolean.TRUE : null);
	}

	/** Clicks the shown view (in any window) whose text is the given one. */
	static void click(String text) {
		// Searches every window root, and the first view with matching text wins.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View view = find(root, text);
			if (view != null) {
				// Climbs to the nearest clickable ancestor, since the text may sit inside a
				// clickable row.
				while (!view.isClickable() && view.getParent() instanceof View) {
					view = (View) view.getParent();
				}
				view.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("nothing shows " + text);
	}

	private static View find(View view, String text) {
		// contentEquals compares against any CharSequence, styled text included.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the value is there (async HTTP and the SDK use other threads). */
	static <T> T waitFor(Supplier<T> value) {
		// Up to 100 rounds with about 5 s of real sleep. idle runs only tasks that are due now and
		// does not advance the looper's clock.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null) {
				return v;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
