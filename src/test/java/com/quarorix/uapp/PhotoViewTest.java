/*
 * Opens PhotoViewActivity on three photos served by StandInServer and checks paging, the EXIF
 * panel, GIF playback, saving into the gallery, the protection notice and the exit animation, plus
 * GifDecoder and ImageFileCache on their own. photos and viewer build the list and the intent
 * extras, and open runs the full activity setup. pump is the main driver: it steps the main
 * looper, draws the decor view so animations advance, and sleeps so background downloads can
 * finish, until a condition holds or 15 seconds pass. Requests recorded by the server, broadcast
 * toast intents and the views of every window let tests check results that are not on the
 * activity's own view.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.quarorix.standin.StandInServer;
import com.quarorix.uapp.activity.PhotoViewActivity;
import com.quarorix.uapp.entity.PhotoInfo;
import com.quarorix.uapp.fragment.PhotoFragment;
import com.quarorix.uapp.image.ImageFileCache;
import com.quarorix.uapp.util.GifDecoder;
import com.quarorix.uapp.widget.photoview.ImageViewTouch;
import com.quarorix.uapp1282113.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The photo viewer opened on three stand-in photos: pages, EXIF panel, GIF frames, save, back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

	/**
	 * Address of the served files; the HTTPS test uses the same host and port.
	 */
	static final String FILES = "http://127.0.0.1:18089/files/";

	StandInServer server;
	/**
	 * Drawing target reused by pump, created once at the decor view's size the first time that
	 * size is known.
	 */
	Bitmap screen;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// The viewer's EXIF cache is static: start each test, like a new process, without it.
		((LruCache<?, ?>) ReflectionHelpers.getStaticField(PhotoViewActivity.class, "exifCache")).evictAll();
		// External storage must be mounted and report free space for the save action to write into
		// the gallery folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** The list ImageClickListener builds: a GIF, a JPEG with EXIF and a PNG. */
	static ArrayList<PhotoInfo> photos(boolean protect) {
		UAppApplication app = UAppApplication.getInstance();
		ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
		// Each entry gets the same protect flag, so a single call gives either all protected or
		// all unprotected photos.
		list.add(new PhotoInfo(FILES + "photo.gif", 20, 20, app.getImageWidth(), app.getScreenWidth(), protect, "reader", "1282113"));
		list.add(new PhotoInfo(FILES + "photo.jpg", 32, 24, app.getImageWidth(), app.getScreenWidth(), protect, "reader", "1282113"));
		list.add(new PhotoInfo(FILES + "photo.png", 24, 16, app.getImageWidth(), app.getScreenWidth(), protect, "reader", "1282113"));
		return list;
	}

	/** The viewer with the extras ImageClickListener sends. */
	static ActivityController<PhotoViewActivity> viewer(ArrayList<PhotoInfo> photos, int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
		intent.putExtra("urlList", photos);
		intent.putExtra("index", index);
		// The rectangle the enter and exit animations work from.
		intent.putExtra("originalRect", new Rect(10, 100, 110, 175));
		return Robolectric.buildActivity(PhotoViewActivity.class, intent);
	}

	PhotoViewActivity open(ArrayList<PhotoInfo> photos, int index) {
		return viewer(photos, index).setup().get();
	}

	@Test
	public void viewerPagesShowsExifPlaysGifSavesAndClosesOnBack() throws Exception {
		PhotoViewActivity activity = open(photos(false), 1);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.photo_view_root);
		View exifButton = activity.findViewById(R.id.back_nav_button);
		View exifPanel = activity.findViewById(R.id.photo_view_exif);

		// The JPEG it opened on is shown, and its EXIF makes the button appear.
		pump(activity, () -> shows(activity, 1), "the JPEG shown");
		pump(activity, () -> exifButton.getVisibility() == View.VISIBLE, "the EXIF button");
		// The EXIF lookup sends the shown photo's address as its image parameter.
		assertEquals(FILES + "photo.jpg", last("/v1.1/exif.api").param("image"));
		exifButton.performClick();
		assertEquals(View.VISIBLE, exifPanel.getVisibility());
		assertEquals("Quarocam", text(activity, R.id.view_exif_make));
		assertEquals("QX-100", text(activity, R.id.view_exif_modle));
		assertEquals("35 mm", text(activity, R.id.view_exif_focal));
		assertEquals("1/125 sec", text(activity, R.id.view_exif_exposureTime));

		// The PNG page shows, without EXIF.
		pager.setCurrentItem(2, false);
		pump(activity, () -> shows(activity, 2), "the PNG shown");
		// Waits until the EXIF lookup for the PNG was sent, so a hidden button reflects the PNG's
		// reply and not leftover state from the JPEG.
		pump(activity, () -> last("/v1.1/exif.api").param("image").endsWith("photo.png"), "exif.api for the PNG");
		assertEquals(View.GONE, exifButton.getVisibility());

		// The GIF page plays its three frames.
		pager.setCurrentItem(0, false);
		PhotoFragment gif = fragment(activity, 0);
		Set<Bitmap> frames = new HashSet<Bitmap>();
		// Different bitmaps shown after loading ends mean frames are changing; three of them, the
		// frame count of the served GIF, show that playback advances.
		pump(activity, () -> {
			Drawable d = gif.getView() == null ? null : gif.getImageView().getDrawable();
			if (d instanceof BitmapDrawable && gif.isLoadingHidden()) {
				frames.add(((BitmapDrawable) d).getBitmap());
			}
			return frames.size() >= 3;
		}, "three GIF frames");
		assertTrue(gif.getImageView().animated);

		// A long press on the JPEG opens the menu; "保存" copies the photo into the gallery folder.
		pager.setCurrentItem(1, false);
		pump(activity, () -> shows(activity, 1), "the JPEG again");
		// Folder the save action writes into, under external storage.
		File gallery = new File(Environment.getExternalStorageDirectory(), "acme/uapp");
		fragment(activity, 1).getImageView().performLongClick();
		click("保存");
		pump(activity, () -> saved(gallery) != null, "the saved photo");
		// The saved file must be a byte-for-byte copy of the served JPEG.
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/photo.jpg").toPath()), Files.readAllBytes(saved(gallery).toPath()));
		pump(activity, () -> toast("保存图片成功"), "the saved toast");

		// Back on the opening page plays the exit animation, whose end finishes the viewer.
		activity.onBackPressed();
		// Back does not finish at once; the exit animation, driven by pump's drawing, finishes the
		// viewer when it ends.
		assertFalse(activity.isFinishing());
		pump(activity, activity::isFinishing, "the viewer finished");
	}

	@Test
	public void longPressOnAProtectedPhotoShowsTheNoticeInsteadOfTheMenu() throws Exception {
		PhotoViewActivity activity = open(photos(true), 2);
		pump(activity, () -> shows(activity, 2), "the PNG shown");
		fragment(activity, 2).getImageView().performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toast("©reader\n作品保护已开启"));
		assertNull(find("保存"));
	}

	@Test
	public void aPhotoAtAnHttpsAddressLoads() throws Exception {
		ArrayList<PhotoInfo> list = photos(false);
		UAppApplication app = UAppApplication.getInstance();
		list.set(2, new PhotoInfo("https://127.0.0.1:18089/files/photo.png", 24, 16, app.getImageWidth(), app.getScreenWidth(), false, "reader", "1282113"));
		PhotoViewActivity activity = open(list, 2);
		pump(activity, () -> shows(activity, 2), "the https PNG shown");
	}

	@Test
	public void anImageForTheNextPageArrivingFirstLeavesTheEnterAnimationToTheOpeningPhoto() throws Exception {
		ArrayList<PhotoInfo> photos = photos(false);
		UAppApplication app = UAppApplication.getInstance(); // an opening photo not in the cache yet
		// The "./" gives a different address for the same file, so it is not already cached from
		// other tests.
		photos.set(1, new PhotoInfo(FILES + "./photo.jpg", 32, 24, app.getImageWidth(), app.getScreenWidth(), false, "reader", "1282113"));
		CountDownLatch release = new CountDownLatch(1); // the stand-in answers nothing until released
		// Holds a request open until release; per the note above, the server answers nothing else
		// meanwhile, so the JPEG cannot arrive before the PNG message is handled.
		server.route("/hold", request -> release.await(20, TimeUnit.SECONDS));
		new Thread(() -> { try { new URL("http://127.0.0.1:18089/hold").openStream().close(); } catch (Exception e) { } }).start();
		// Waits until the held request has really reached the server before opening the viewer.
		while (server.requests("/hold").isEmpty()) {
			Thread.sleep(10);
		}
		PhotoViewActivity activity = open(photos, 1);
		Message png = Message.obtain(); // the next page's image comes in first
		png.arg1 = 2;
		// The message names page 2 and carries the hash of "2_" plus the PNG address, as
		// dispatchImageMessage is handed here.
		png.arg2 = ("2_" + FILES + "photo.png").hashCode();
		png.obj = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
		ReflectionHelpers.callInstanceMethod(activity, "dispatchImageMessage", ClassParameter.from(Message.class, png));
		release.countDown();
		// The black background appearing shows the enter animation still ran for the opening JPEG
		// once it loaded.
		pump(activity, () -> activity.findViewById(R.id.black_mask).getVisibility() == View.VISIBLE, "the black background");
	}

	@Test
	public void backBeforeThePagesAreMadeClosesTheViewerAtOnce() {
		// Only create runs, so the pager's pages do not exist yet when back is pressed.
		PhotoViewActivity activity = viewer(photos(false), 1).create().get();
		activity.onBackPressed();
		// Stepping the mask's animation once at the current time is enough for its end to finish
		// the activity.
		activity.findViewById(R.id.black_mask).getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingTheViewerStopsItsTimer() {
		ActivityController<PhotoViewActivity> viewer = viewer(photos(false), 1).setup();
		Timer timer = ReflectionHelpers.getField(viewer.get(), "timer");
		viewer.destroy();
		// java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, which
		// shows destroy cancelled it.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() {} }, 0));
	}

	@Test
	public void anEnterAnimationWithNeitherRectNorImageIsSkipped() {
		ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication());
		view.playEnterAnimation(true);
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// Drawing twice with no rectangle and no image must not throw; the test passes if no
		// exception occurs.
		view.draw(canvas);
	}

	@Test
	public void aSecondFailedImageKeepsTheErrorIcon() throws Exception {
		UAppApplication app = UAppApplication.getInstance();
		ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
		list.add(new PhotoInfo(FILES + "none.jpg", 32, 24, app.getImageWidth(), app.getScreenWidth(), false, "reader", "1282113"));
		PhotoViewActivity activity = open(list, 0);
		// The missing file fails to load and the page falls back to the error icon.
		pump(activity, () -> fragment(activity, 0) != null && fragment(activity, 0).isShowingDefault(), "the error icon");
		fragment(activity, 0).showImage(null, 0, false, false, true);
		// A second failed load must leave the error icon's bitmap usable, not recycled.
		assertFalse(((BitmapDrawable) fragment(activity, 0).getImageView().getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void gifDecoderReadsEveryFrameWithItsDelay() throws Exception {
		GifDecoder decoder = new GifDecoder();
		// read returns 0 when decoding succeeds.
		assertEquals(0, decoder.read(new FileInputStream("stubs/files/photo.gif")));
		assertEquals(3, decoder.getFrameCount());
		assertEquals(20, decoder.width);
		// Delays are in milliseconds per frame; an index past the last frame gives −1.
		assertEquals(100, decoder.getDelay(0));
		assertEquals(300, decoder.getDelay(2));
		assertEquals(-1, decoder.getDelay(3));
		assertEquals(Color.GREEN, decoder.getFrame(1).getPixel(0, 0));
		// Frame numbers wrap around.
		assertEquals(decoder.getFrame(0), decoder.getFrame(3));
	}

	@Test
	public void gifDecoderReportsAnErrorForAFileThatIsNoGif() throws Exception {
		GifDecoder decoder = new GifDecoder();
		// A PNG is not a GIF, so the decoder flags an error and has no frames.
		decoder.read(new FileInputStream("stubs/files/photo.png"));
		assertTrue(decoder.isError());
		assertEquals(0, decoder.getFrameCount());
		assertNull(decoder.getFrame(0));
		// A cut-off color table, or a transparent frame with no color table, is an error too.
		assertEquals(1, decoder.read(new ByteArrayInputStream("GIF89a\1\0\1\0\u0080\0\0abc".getBytes(ISO_8859_1))));
		assertEquals(1, decoder.read(new ByteArrayInputStream(
				"GIF89a\1\0\1\0\0\0\0!\u00f9\4\1\0\0\0\0,\0\0\0\0\1\0\1\0\0".getBytes(ISO_8859_1))));
	}

	@Test
	public void aDownloadCutOffWhileSavingLeavesNoCacheFile() {
		ImageFileCache cache = ImageFileCache.getInstance(RuntimeEnvironment.getApplication());
		// The stream yields 2048 zero bytes and then fails, as a dropped connection would.
		InputStream cut = new SequenceInputStream(new ByteArrayInputStream(new byte[2048]), new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection lost");
			}
		});
		cache.saveStream(cut, FILES + "cut.jpg", 100, 0, false, null, 4096);
		// The partly written download must not be reported as cached.
		assertFalse(cache.isCached(FILES + "cut.jpg", 100, 0, false, false));
	}

	// --- helpers ---

	/** Runs the main looper and draws the screen (which drives the viewer's animations) until done. */
	void pump(PhotoViewActivity activity, BooleanSupplier done, String what) throws InterruptedException {
		// Deadline of 15 seconds after which the wait fails with the given description.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			View decor = activity.getWindow().getDecorView();
			// Drawing is skipped until layout has given the decor view a size, since a zero-sized
			// bitmap cannot be created.
			if (decor.getWidth() > 0 && decor.getHeight() > 0) {
				if (screen == null) {
					screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				}
				decor.draw(new Canvas(screen));
			}
			// Real sleep lets background loading threads make progress between looper steps.
			Thread.sleep(25);
		}
	}

	static PhotoFragment fragment(PhotoViewActivity activity, int position) {
		return (PhotoFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.photo_view_root + ":" + position);
	}

	/** The page's photo is on screen: loaded, not the error icon, loading overlay gone. */
	static boolean shows(PhotoViewActivity activity, int position) {
		PhotoFragment f = fragment(activity, position);
		return f != null && f.getView() != null && f.getImageView().getDrawable() != null
				&& !f.isShowingDefault() && f.isLoadingHidden();
	}

	StandInServer.Request last(String path) {
		List<StandInServer.Request> list = server.requests(path);
		// Fails with the path named if no request was recorded, instead of throwing on an empty
		// list.
		assertFalse("nothing sent to " + path, list.isEmpty());
		return list.get(list.size() - 1);
	}

	static String text(PhotoViewActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static File saved(File gallery) {
		// listFiles gives null while the folder does not exist, and then nothing is reported as
		// saved.
		File[] files = gallery.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith("download") && f.getName().endsWith(".jpg")) {
					return f;
				}
			}
		}
		return null;
	}

	static boolean toast(String message) {
		// Toasts are checked through the broadcasts sent with action "com.quarorix.uapp.toast" and
		// the text in the "msg" extra.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.quarorix.uapp.toast".equals(i.getAction()) && message.equals(i.getStringExtra("msg"))) {
				return true;
			}
		}
		return false;
	}

	static void click(String text) {
		View view = find(text);
		assertNotNull("nothing shows " + text, view);
		view.performClick();
		// Runs whatever the click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view (in any window) whose text is the given one. */
	static View find(String text) {
		// Searches the views of every window, not only the activity's, so popup menus and dialogs
		// are included.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View view = find(root, text);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	private static View find(View view, String text) {
		// Hidden views and their whole subtree are skipped; the search is depth-first and returns
		// the first match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
