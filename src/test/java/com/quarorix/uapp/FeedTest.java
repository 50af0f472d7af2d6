/*
 * Drives the posts tab of IndexActivity against StandInServer and reads the requests recorded on
 * the public posts path to check their offset, limit and timestamp parameters. openFeed builds the
 * activity and waits until the pager shows ten pages. Tests then move the pager, drag the
 * pull-to-refresh view or click bar buttons, idling the paused main looper and polling with
 * waitFor until answers arrive. ArchiveTest also uses the static helpers drag, pastThrottle, idle
 * and waitFor.
 */
package com.quarorix.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.quarorix.standin.StandInServer;
import com.quarorix.uapp.activity.IndexActivity;
import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.lofterapi.quarorixEntryActivity;
import com.quarorix.uapp.util.DatabaseUtils;
import com.quarorix.uapp.widget.JoinPopup;
import com.quarorix.uapp1282113.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The posts tab: fetched, stored and paged; date bar; pull down, pull up and nearing the end; bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private static final String API = "/v1.1/publicPosts.api";

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Test
	public void postsTabFetchesStoresAndPagesThePosts() throws Exception {
		View feed = openFeed();
		StandInServer.Request request = lastRequest();
		assertEquals("10", request.param("limit"));
		assertEquals("0", request.param("offset"));
		// The first page is asked for without a timestamp; later pages carry one.
		assertNull(request.param("timestamp"));
		assertEquals("1282113", request.param("targetblogid"));
		// The ten fetched posts are also stored in the database.
		assertEquals(10, DatabaseUtils.getDaoSession().getPostItemDao().count());

		ViewPager pager = pager(feed);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.operate_bar).getVisibility());
		assertEquals(View.GONE, feed.findViewById(R.id.loading_progress).getVisibility());
		assertEquals("2014.05.20", text(feed, R.id.post_date));
		// On the first page the date bar is not clickable; past it, the bar becomes the way back
		// to page 0.
		assertFalse(feed.findViewById(R.id.tips_nav_layout).isClickable());

		pager.setCurrentItem(2);
		idle();
		assertEquals("2014.05.03", text(feed, R.id.post_date));
		assertTrue(feed.findViewById(R.id.tips_nav_layout).isClickable());
		assertEquals(View.VISIBLE, feed.findViewById(R.id.goto_first_btn).getVisibility());

		feed.findViewById(R.id.tips_nav_layout).performClick();
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("2014.05.20", text(feed, R.id.post_date));
	}

	@Test
	public void pullUpLoadsOlderPostsAndPullDownRefreshes() throws Exception {
		View feed = openFeed();
		ViewPager pager = pager(feed);
		View refresh = feed.findViewById(R.id.refresh_viewpager);
		// Requests are counted before the pull, so the one it sends is read at that index.
		int sent = requests().size();

		pager.setCurrentItem(9, false);
		idle();
		// From the last page, a leftward drag from 80% to 10% of the width pulls up and loads
		// older posts.
		drag(refresh, 0.8f, 0.1f);
		waitFor(() -> pager.getAdapter().getCount() == 12);
		StandInServer.Request older = requests().get(sent);
		assertEquals("10", older.param("offset"));
		// Older posts are asked for with offset 10, the number already shown, plus a timestamp.
		assertEquals("1391601600000", older.param("timestamp"));
		// The two new pages are appended without moving the current page.
		assertEquals(9, pager.getCurrentItem());

		int more = requests().size();
		pager.setCurrentItem(0, false);
		idle();
		// On page 0 a rightward drag pulls down and reloads from offset 0 without a timestamp; the
		// adapter and the database go back to ten posts instead of twelve.
		drag(refresh, 0.1f, 0.8f);
		waitFor(() -> requests().size() > more && pager.getAdapter().getCount() == 10);
		StandInServer.Request reload = requests().get(more);
		assertEquals("0", reload.param("offset"));
		assertNull(reload.param("timestamp"));
		waitFor(() -> DatabaseUtils.getDaoSession().getPostItemDao().count() == 10);
	}

	@Test
	public void settlingFourPagesBeforeTheEndLoadsTheNextPage() throws Exception {
		View feed = openFeed();
		ViewPager pager = pager(feed);
		int sent = requests().size();

		// With ten pages, index 6 is four short of the count; the animated move ends only as
		// computeScroll runs.
		pager.setCurrentItem(6, true);
		// With the looper paused, the loop moves its clock 20 ms at a time and calls computeScroll
		// until the scroll settles and a request goes out, or 100 steps pass.
		for (int i = 0; i < 100 && requests().size() == sent; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
		waitFor(() -> pager.getAdapter().getCount() == 12);
		assertEquals("1391601600000", requests().get(sent).param("timestamp"));
		assertEquals(6, pager.getCurrentItem());
	}

	@Test
	public void signedOutBottomBarAndRetryView() throws Exception {
		View feed = openFeed();
		pastThrottle();
		// Signed out, the like button opens JoinPopup instead of sending a like.
		feed.findViewById(R.id.ll_post_like).performClick();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof JoinPopup);
		assertTrue(popup.isShowing());
		popup.dismiss();

		int sent = requests().size();
		// The no-data view also acts as retry: a click shows the progress bar and reloads from
		// offset 0.
		feed.findViewById(R.id.no_data_desc).performClick();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.loading_progress).getVisibility());
		waitFor(() -> requests().size() > sent
				&& feed.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
		assertEquals("0", requests().get(sent).param("offset"));
		assertEquals(View.GONE, feed.findViewById(R.id.no_data_desc).getVisibility());
	}

	@Test
	public void signedInBarActsOnTheCurrentPage() throws Exception {
		// Gives quarorixEntryActivity the result extras of a sign-in with code code-feed; the wait
		// covers both its finishing and the account having blog info.
		Intent result = new Intent(RuntimeEnvironment.getApplication(), quarorixEntryActivity.class)
				.putExtra("extra_result_name", true).putExtra("extra_result_content_name", "code-feed");
		Activity entry = Robolectric.buildActivity(quarorixEntryActivity.class, result).setup().get();
		waitFor(() -> entry.isFinishing() && AccountManager.getInstance(entry).getBlogInfo() != null);

		View feed = openFeed();
		pager(feed).setCurrentItem(1, false);
		idle();
		int likes = StandInServer.start().requests("/v1.1/like.api").size();
		pastThrottle();
		feed.findViewById(R.id.ll_post_like).performClick();
		waitFor(() -> StandInServer.start().requests("/v1.1/like.api").size() > likes);
		// On page 1 the like is sent for the second post, id 1011.
		assertEquals("1011", StandInServer.start().requests("/v1.1/like.api").get(likes).param("postid"));
	}

	@Test
	public void aPageWithNullPostsShowsTheNoDataView() throws Exception {
		// This route answers with status 200 but a null posts value.
		StandInServer.start().route(API, r -> "{\"meta\":{\"status\":200},\"response\":{\"posts\":null}}");
		try {
			IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
			idle();
			View feed = index.getSupportFragmentManager().findFragmentByTag("uapp-fragment-0").getView();
			waitFor(() -> feed.findViewById(R.id.no_data_desc).getVisibility() == View.VISIBLE);
		} finally {
			// Whether or not the wait succeeds, the server is stopped and started again before any
			// later test uses it.
			StandInServer.stop();
			StandInServer.start();
		}
	}

	/** Starts the main screen and waits until the posts tab shows the first page. */
	private static View openFeed() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
		idle();
		Fragment posts = index.getSupportFragmentManager().findFragmentByTag("uapp-fragment-0");
		assertNotNull(posts);
		View feed = posts.getView();
		// Ten pages and a visible bar mean the first page is fully shown.
		waitFor(() -> pager(feed).getAdapter().getCount() == 10
				&& feed.findViewById(R.id.operate_bar).getVisibility() == View.VISIBLE);
		return feed;
	}

	private static ViewPager pager(View feed) {
		return ((PullToRefreshViewPager) feed.findViewById(R.id.refresh_viewpager)).getRefreshableView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static List<StandInServer.Request> requests() {
		return StandInServer.start().requests(API);
	}

	private static StandInServer.Request lastRequest() {
		List<StandInServer.Request> list = requests();
		return list.get(list.size() - 1);
	}

	/** A horizontal drag across the view, from and to fractions of its width. */
	static void drag(View view, float from, float to) {
		// The drag runs at half the view's height and moves x in five equal steps 10 ms apart:
		// from 0.8 to 0.1 of a 1000 px width, x goes from 800 to 100 in steps of 140, and the up
		// comes 60 ms after the down.
		float y = view.getHeight() / 2f;
		float x0 = view.getWidth() * from;
		float x1 = view.getWidth() * to;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
		idle();
	}

	/** Click listeners drop clicks within 500 ms of the last one (and of their creation). */
	static void pastThrottle() throws InterruptedException {
		// 600 ms clears the 500 ms window with room to spare, and idle then runs whatever was
		// posted in the meantime.
		Thread.sleep(600);
		idle();
	}

	static void idle() {
		// Runs every task already due on the paused main looper; tasks delayed to a later time
		// stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls often: loopj holds its response handlers weakly, so a callback whose message waits long
	 * in the paused looper can be lost to a garbage collection.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 2000 polls 5 ms apart, about ten seconds plus idling time; the final call asserts,
		// so a timeout fails the test.
		for (int i = 0; i < 2000 && !condition.call(); i++) {
			idle();
			Thread.sleep(5);
		}
		assertTrue(condition.call());
	}
}
