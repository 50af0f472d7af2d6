/*
 * Drives post pages under Robolectric against a local StandInServer, one page per test. Most tests
 * build a fresh FragmentActivity around a PostFragment made from an entry of
 * stubs/data/posts.json. They then tap views or click popup entries and check the started intents,
 * the clipboard, the broadcasts and what the server recorded. The app's network work runs on other
 * threads, so results are polled with waitFor, which alternates idling the main looper with real
 * sleeps, rather than asserted right after an action. Tests that need a signed-in reader call
 * signIn after show, because signIn reads the activity field that show sets.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixredor.core.MetricsTracker;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quarorix.standin.StandInServer;
import com.quarorix.uapp.activity.ArchiveActivity;
import com.quarorix.uapp.activity.LikeActivity;
import com.quarorix.uapp.activity.PhotoViewActivity;
import com.quarorix.uapp.activity.ReplyActivity;
import com.quarorix.uapp.fragment.PostDetailFragment;
import com.quarorix.uapp.fragment.PostFragment;
import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.listener.ImageClickListener;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.CacheCallback;
import com.quarorix.uapp.util.VideoCache;
import com.quarorix.uapp.util.callback.Callback;
import com.quarorix.uapp.service.QuarorixMusicService;
import com.quarorix.uapp.view.player.VideoController;
import com.quarorix.uapp.widget.JoinPopup;
import com.quarorix.uapp1282113.R;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Post pages: the five types, photo tap, comments, likes, music, video and the share menu. */
@RunWith(RobolectricTestRunner.class)
public class PostPageTest {

	/**
	 * Avatar address on the local server, given to comment objects the tests build themselves.
	 */
	static final String AVATAR = "http://127.0.0.1:" + StandInServer.PORT + "/files/reader_avatar.png";

	StandInServer server;
	/**
	 * Replaced by show and by the tests that build their own host; signIn, publish and the
	 * started-intent checks all read it.
	 */
	FragmentActivity activity;

	@Before
	public void setUp() {
		// A new server per test; the video test counts the requests it records.
		server = StandInServer.start();
		// Gives every data source a media info of 1500 ms duration and zero preparation delay, so
		// the shadow players for music and video can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	@Test
	public void eachTypeRendersFromItsJson() throws Exception {
		// Text post: title, WebView body, like count and tag chips.
		PostFragment text = show("1012");
		assertEquals("五月的海边", text(text, R.id.title_text));
		String html = shadowOf((WebView) view(text, R.id.webview_post_content)).getLastLoadDataWithBaseURL().data;
		// The body is loaded with a base URL, so the check reads what the WebView shadow recorded:
		// the css_head string followed by the post's content.
		assertTrue(html.startsWith(activity.getString(R.string.css_head)) && html.contains("灯塔"));
		assertEquals("0", text(text, R.id.tv_like_num));
		// The first chip is the first child of the first row inside the tag layout.
		TextView chip = (TextView) ((ViewGroup) ((ViewGroup) view(text, R.id.dashboard_tag_layout)).getChildAt(0)).getChildAt(0);
		assertEquals("#旅行", chip.getText().toString());
		chip.performClick();
		Intent archive = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArchiveActivity.class.getName(), archive.getComponent().getClassName());
		// The archive receives the chip's text without its leading '#'.
		assertEquals("旅行", archive.getStringExtra("tagName"));

		PostFragment photo = show("1011");
		// The photo post keeps its image address in the view's tag.
		assertTrue(((String) view(photo, R.id.image).getTag()).contains("/files/photo.jpg"));
		assertEquals(View.GONE, view(photo, R.id.gif_overlay).getVisibility());

		PostFragment video = show("1008");
		ViewGroup.LayoutParams box = view(video, R.id.video_action).getLayoutParams();
		// The video's action area is a square with a nonzero side.
		assertTrue(box.width > 0 && box.width == box.height);
		// The image sits in a FrameLayout, which is where the video test later finds its
		// SurfaceView.
		assertTrue(view(video, R.id.image).getParent() instanceof FrameLayout);

		PostFragment question = show("1010");
		assertEquals("最近在读什么书？", text(question, R.id.question_text));
		assertEquals("爱提问的人", text(question, R.id.questioner_blog_name));
		// Post 1004 shows the fixed anonymous label in place of a questioner's name.
		assertEquals("匿名提问", text(show("1004"), R.id.questioner_blog_name));
	}

	@Test
	public void aPhotoTapOpensTheViewer() throws Exception {
		PostFragment photo = show("1011");
		ImageView image = (ImageView) view(photo, R.id.image);
		// The tap is made only once the image has its drawable and FIT_XY scale, the state it
		// reaches after loading.
		waitFor(() -> image.getDrawable() != null && image.getScaleType() == ImageView.ScaleType.FIT_XY);
		tap(image);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
		// An index past the last link opens the last photo.
		new ImageClickListener(photo).openPhotoViewer(1, "[\"a.jpg\"]", null, null);
		assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("index", -1));
	}

	@Test
	public void aReaderPublishesRepliesCopiesAndDeletesComments() throws Exception {
		PostFragment page = show("1006");
		// Must follow show: signIn looks up the AccountManager through the activity that show
		// created.
		signIn();
		// Starts ReplyActivity, which publish picks up from the activity's started intents.
		page.openReply();
		publish("第一条评论");
		// Returns the stored comment as soon as the server lists one for post 1006.
		JSONObject stored = waitFor(() -> firstComment("1006"));
		assertEquals("第一条评论", stored.getString("content"));

		ListView list = (ListView) view(page, R.id.lv_comment);
		((com.handmark.pulltorefresh.library.PullToRefreshScrollView) view(page, R.id.sv_post)).setRefreshing();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Tapping the reader's own comment opens a menu where entry 0 deletes and entry 1 copies.
		row(list, 0).performClick();
		menuItem(1).performClick(); // 复制
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第一条评论", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		row(list, 0).performClick();
		menuItem(0).performClick(); // 删除
		waitFor(() -> firstComment("1006") == null);
		waitFor(() -> list.getAdapter().getCount() == 0);

		// Injects a comment by another user (id 9900) straight into the page with no server call;
		// its menu's entry 0 replies.
		page.setComments(new ArrayList<BlogPostComment>(Arrays.asList(new BlogPostComment("c9", false, "别人的评论",
				1L, AVATAR, "别人", "someone", "9900", null, null))));
		row(list, 0).performClick();
		menuItem(0).performClick(); // 回复
		publish("回复一下");
		JSONObject reply = waitFor(() -> firstComment("1006"));
		assertEquals("回复一下", reply.getString("content"));
		// The stored reply names the author of the comment it answers.
		assertEquals("9900", reply.getString("replyToUserId"));
	}

	@Test
	public void aSignedOutCommentTapAsksToJoin() throws Exception {
		// No signIn in this test, so the comment tap finds no signed-in reader.
		PostFragment page = show("1001");
		page.setComments(new ArrayList<BlogPostComment>(Arrays.asList(new BlogPostComment("c8", false, "hi",
				1L, AVATAR, "别人", "someone", "9900", null, null))));
		row((ListView) view(page, R.id.lv_comment), 0).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof JoinPopup);
	}

	@Test
	public void aReaderLikesAndUnlikesAndTheLikersListOpens() throws Exception {
		PostFragment page = show("1003");
		signIn();
		page.toggleLike();
		// Liking raises the counter from 0 to 1, and the server then lists one liker.
		waitFor(() -> "1".equals(text(page, R.id.tv_like_num)));
		assertEquals(1, api("likers.api", "1003").getJSONArray("response").length());

		// Liker avatars appear once the likers are loaded, so the test waits for visibility before
		// tapping.
		View avatar = view(page, R.id.iv_like_avater_3);
		waitFor(() -> avatar.getVisibility() == View.VISIBLE);
		avatar.performClick();
		// LikeActivity is built from the intent that the avatar tap started.
		LikeActivity likes = Robolectric.buildActivity(LikeActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		ListView likers = (ListView) likes.findViewById(1000);
		waitFor(() -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1);
		// A row's own performClick would skip the list's item listener, so the click goes through
		// performItemClick.
		likers.performItemClick(row(likers, 0), 0, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(likes).getNextStartedActivity().getAction());

		// A second toggle unlikes, bringing both the counter and the server list back to zero.
		page.toggleLike();
		waitFor(() -> "0".equals(text(page, R.id.tv_like_num)));
		assertEquals(0, api("likers.api", "1003").getJSONArray("response").length());
	}

	@Test
	public void theMusicTapStartsAndStopsTheMusicService() throws Exception {
		// PostDetailFragment runs inside a SlidingFragmentActivity, added into a frame with id
		// 4242 that serves as its container.
		SlidingFragmentActivity host = Robolectric.buildActivity(SlidingFragmentActivity.class).setup().get();
		activity = host;
		FrameLayout frame = new FrameLayout(host);
		frame.setId(4242);
		host.setContentView(frame);
		PostDetailFragment detail = new PostDetailFragment();
		host.getSupportFragmentManager().beginTransaction().add(4242, detail).commit();
		ViewPager pager = waitFor(() -> find(detail.getView(), ViewPager.class));
		// Waits for more than three pages so that page 3 exists before the pager is moved to it.
		waitFor(() -> pager.getAdapter().getCount() > 3);
		pager.setCurrentItem(3);
		// The music post (id 1009) is chosen by its JSON, and only among fragments whose view has
		// been created, since the pager builds views only near the current page.
		PostFragment music = waitFor(() -> {
			for (PostFragment f : detail.getItems()) {
				if (f.getView() != null && f.getPostJsonString().contains("\"id\":1009")) {
					return f;
				}
			}
			return null;
		});
		assertEquals("晚风", text(music, R.id.song_name_text));
		assertEquals("小乐队", text(music, R.id.artist_name_text));

		ImageView play = (ImageView) view(music, R.id.play_image);
		// The play tap asks to start QuarorixMusicService with the song address. Robolectric only
		// records that start, so the test builds the service and delivers the command itself
		// before the icon turns to pause.
		tap(play);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(QuarorixMusicService.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getStringExtra("songUrl").endsWith("/files/song.mp3"));
		Robolectric.buildService(QuarorixMusicService.class, start).create().startCommand(0, 1);
		waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.dashboard_audio_pause);

		// The second tap turns the icon back to play and sends a broadcast whose action is the
		// service's class name.
		tap(play);
		waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.dashboard_audio_play);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.quarorix.uapp.service.QuarorixMusicService".equals(i.getAction())));
	}

	@Test
	public void aVideoDownloadsPlaysPausesAndReplaysFromTheCache() throws Exception {
		PostFragment video = show("1008");
		// Baseline count of video requests, so the check below measures only the tap's download.
		int downloads = server.requests("/files/video.mp4").size();
		View action = view(video, R.id.video_action);
		// The first tap downloads the file once, plays it and adds a SurfaceView beside the image.
		tap(action);
		waitFor(() -> player(video).isPlaying());
		assertEquals(downloads + 1, server.requests("/files/video.mp4").size());
		assertNotNull(find((View) view(video, R.id.image).getParent(), SurfaceView.class));

		// A second tap pauses the video and shows the play button again.
		tap(action);
		assertTrue(player(video).isPaused());
		assertEquals(View.VISIBLE, view(video, R.id.video_play_button).getVisibility());

		// Once the player is released, a new tap plays again with no new request, so the file
		// comes from the cache.
		video.releaseVideo();
		tap(action);
		waitFor(() -> player(video).isPlaying());
		assertEquals(downloads + 1, server.requests("/files/video.mp4").size());
	}

	@Test
	public void aVideoWithOnlyItsImageAddressOpensItsStream() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// With no video address and only an image address on that host, openMediaUrl starts a view
		// intent on the stream address checked below.
		AppUtils.openMediaUrl(activity, null, "http://i1.tdimg.com/clip/p.jpg");
		assertEquals("http://m3u8.tdimg.com/clip/2.m3u8", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aSecondVideoStartsBesideAStalledOneAndOutlivesItsCancel() throws Exception {
		VideoCache.init(RuntimeEnvironment.getApplication());
		VideoCache cache = VideoCache.getInstance();
		// An array, so that the anonymous callback can set a value the test reads afterwards.
		boolean[] ready = {false};
		// Port 0 binds a free port. This socket never accepts or answers, so the first download
		// stays in progress, and try-with-resources closes it at the end.
		try (ServerSocket stalled = new ServerSocket(0)) {
			Uri first = Uri.parse("http://127.0.0.1:" + stalled.getLocalPort() + "/video.mp4");
			Uri second = Uri.parse("http://127.0.0.1:" + StandInServer.PORT + "/files/photo.png");
			// The stalled download has no callback.
			cache.request(first, false, null);
			cache.request(second, false, new CacheCallback() {
				public void onProgress(int value) {}
				public void onReady() { ready[0] = true; }
				public void onStart() {}
				public void onError() {}
			});
			// The second download is already running while the first is stalled; the loop then
			// gives it up to 200 × 50 ms to finish.
			assertTrue(cache.isDownloading(second));
			for (int i = 0; i < 200 && cache.isDownloading(second); i++) {
				Thread.sleep(50);
			}
			// Its ready message now waits in the main queue; cancelling the first must keep it.
			cache.cancel(first);
			// Idling now delivers the queued ready message, which shows it survived the cancel.
			idle(50);
			assertTrue(ready[0]);
		}
	}

	@Test
	public void eachShareEntryDoesItsAction() throws Exception {
		// Share menu entries: 0 and 1 open blogPageUrl in view intents, 2 copies it, 3 opens a
		// chooser.
		PostFragment page = show("1012");
		String url = post("1012").getString("blogPageUrl");
		for (int i = 0; i < 2; i++) {
			// The menu is reopened for each entry, so menuItem reads the newest popup.
			page.showShareMenu();
			menuItem(i).performClick();
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		page.showShareMenu();
		menuItem(2).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		page.showShareMenu();
		menuItem(3).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// --- helpers ---

	PostFragment show(String id) throws Exception {
		return show(post(id));
	}

	PostFragment show(JSONObject json) {
		// A new activity on every call, replacing the field.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The main screen starts the analytics that the page's taps report to.
		MetricsTracker.start(activity, "key", "1.0", "pages");
		PostFragment fragment = PostFragment.newInstance(json);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the transaction now makes the fragment's view exist before the return. The 400
		// ms idle then runs the page's posted and delayed work.
		activity.getSupportFragmentManager().executePendingTransactions();
		idle(400);
		return fragment;
	}

	static JSONObject post(String id) throws Exception {
		// Read relative to the working directory; an id with no matching post ends in an
		// AssertionError.
		JSONArray posts = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/posts.json")), StandardCharsets.UTF_8));
		for (int i = 0; i < posts.length(); i++) {
			if (id.equals(posts.getJSONObject(i).getString("id"))) {
				return posts.getJSONObject(i);
			}
		}
		throw new AssertionError("no post " + id);
	}

	/** Signs in the stand-in reader: a token from the stand-in's exchange, then the blog info. */
	void signIn() throws Exception {
		// Appending the uptime gives every call a code not sent before.
		String token = new JSONObject(get("/oauth2/access_token?code=pages-" + SystemClock.uptimeMillis())).getString("access_token");
		AccountManager store = AccountManager.getInstance(activity);
		store.setAccessToken(token);
		// The callback is empty; completion is detected by polling for the blog info.
		store.loadBlogInfo(new Callback<Object, Object>() {
			public void onSuccess(Object result) {
			}

			public void onError(Object error) {
			}
		});
		waitFor(() -> AccountManager.getInstance(activity).getBlogInfo() != null);
	}

	/** Opens the reply screen the page started, types the text and publishes it. */
	void publish(String text) throws Exception {
		// The reply screen must be the latest activity the page started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), intent.getComponent().getClassName());
		Activity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
		((EditText) reply.findViewById(1000)).setText(text);
		// The sleep moves the wall clock and the idle moves the looper clock, so the wait holds
		// whichever one the button checks.
		Thread.sleep(600); // the publish button takes no tap in its first half second
		idle(600);
		reply.findViewById(R.id.issue_button).performClick();
		// The reply screen finishes after publishing.
		waitFor(reply::isFinishing);
	}

	JSONObject firstComment(String postId) {
		try {
			// Null when the server lists no comments for the post; errors become AssertionError so
			// the method fits a Supplier.
			JSONArray list = api("comments.api", postId).getJSONArray("response");
			return list.length() == 0 ? null : list.getJSONObject(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static JSONObject api(String name, String postId) throws Exception {
		return new JSONObject(get("/v1.1/" + name + "?postid=" + postId));
	}

	static String get(String path) throws Exception {
		// Reads the whole body as UTF-8 from the local server.
		try (InputStream in = new URL("http://127.0.0.1:" + StandInServer.PORT + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static VideoController player(PostFragment fragment) {
		try {
			// getVideoPlayer is reached by reflection, and any failure turns into an
			// AssertionError.
			java.lang.reflect.Method method = PostFragment.class.getDeclaredMethod("getVideoPlayer");
			method.setAccessible(true);
			return (VideoController) method.invoke(fragment);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The entries of the menu popup shown last, in order. */
	static View menuItem(int index) {
		// Children without click listeners are skipped, so the index counts only clickable
		// entries.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup list = (ViewGroup) popup.getContentView().findViewById(R.id.action_list);
		List<View> items = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).hasOnClickListeners()) {
				items.add(list.getChildAt(i));
			}
		}
		return items.get(index);
	}

	static View row(ListView list, int position) {
		// Builds a fresh row view with no convert view; a click on it reaches only the listeners
		// the adapter set on the row.
		return list.getAdapter().getView(position, null, list);
	}

	static View view(Fragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}

	static String text(Fragment fragment, int id) {
		return ((TextView) view(fragment, id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the root itself if it matches, or null when nothing matches.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A single tap as the gesture detector sees it, confirmed once the double-tap time passed. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Both events share down time t, and the up is stamped 20 ms after the down, at point (5,
		// 5).
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(500);
	}

	static void idle(long millis) {
		// Advances the looper's clock by the given time, running each task that becomes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition gives a value (or true), for up to 10 s. */
	@SuppressWarnings("unchecked")
	static <T> T waitFor(Supplier<T> condition) {
		// Each round idles 50 ms of looper time, checks the condition and then sleeps 50 ms so
		// background threads can progress. Any non-null value other than Boolean.FALSE ends the
		// wait, for example a View, a JSONObject or true.
		for (int i = 0; i < 200; i++) {
			idle(50);
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
		// fail throws, so this return only satisfies the compiler.
		return null;
	}
}
