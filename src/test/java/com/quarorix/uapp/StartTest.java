/*
 * Checks the first start. Creating the application writes Note 100 and sends one install ping to
 * the local server, and running onCreate again sends none. The splash shows the avatar and the
 * nickname from assets/nickname.txt. Two splash launches together ask the launcher for the
 * shortcut once.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorix.standin.StandInServer;
import com.quarorix.standin.StartRoutes;
import com.quarorix.uapp.activity.SplashActivity;
import com.quarorix.uapp.dao.Note;
import com.quarorix.uapp.util.DatabaseUtils;
import com.quarorix.uapp1282113.R;

import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application's first run and install ping, then the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
		Thread.sleep(300); // pings of apps started by earlier test classes land first
		// Clearing after the wait leaves only the pings from this class's application.
		StartRoutes.installs.clear();
	}

	@Test
	public void firstStartRecordsAndPingsOnceAndTheSplashShowsAvatarAndNickname() throws Exception {
		UAppApplication app = (UAppApplication) RuntimeEnvironment.getApplication();
		// Note 100 already exists when the test body starts, written while the application was
		// created.
		Note note = DatabaseUtils.getDaoSession().getNoteDao().load(100L);
		assertEquals("APP_INSTATLLED", note.getText());
		settle();
		// Exactly one install ping, carrying the value 1282113.
		assertEquals(1, StartRoutes.installs.size());
		assertEquals("1282113", StartRoutes.installs.get(0));

		// Creating the application again finds Note 100 and must not ping again.
		app.onCreate(); // a second start finds Note 100
		settle();
		assertEquals(1, StartRoutes.installs.size());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView avatar = (ImageView) splash.findViewById(R.id.blog_avatar_package);
		assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
		Scanner nickname = new Scanner(app.getAssets().open("nickname.txt"));
		assertEquals(nickname.nextLine(), ((TextView) splash.findViewById(R.id.txt_nickname_splash)).getText().toString());
		nickname.close();
		// A second splash launch keeps the shortcut request count at one.
		Robolectric.buildActivity(SplashActivity.class).setup();
		int shortcuts = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts++;
			}
		}
		assertTrue("the launcher is asked once for the shortcut", shortcuts == 1);
	}

	private static void settle() throws InterruptedException {
		// About one second of idling and sleeping, so pings from background threads can arrive.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
