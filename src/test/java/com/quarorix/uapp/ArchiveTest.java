/*
 * Drives the archive screens with Robolectric against StandInServer, which is started once for the
 * whole class. Two tests go from IndexActivity's archive tab into PostActivity and
 * ArchiveActivity, waiting on the main looper and on database counts between steps. The other
 * tests feed hand-built post JSON straight into ArchiveAdapter to check how posts fall into rows
 * of up to four cells. The screen qualifier gives a tall window so that ListView lays out every
 * row the checks reach through getChildAt, which returns only rows that are on screen.
 */
package com.quarorix.uapp;

import static com.quarorix.uapp.FeedTest.idle;
import static com.quarorix.uapp.FeedTest.pastThrottle;
import static com.quarorix.uapp.FeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarorix.standin.StandInServer;
import com.quarorix.uapp.activity.ArchiveActivity;
import com.quarorix.uapp.activity.IndexActivity;
import com.quarorix.uapp.activity.PostActivity;
import com.quarorix.uapp.comment.ArchiveAdapter;
import com.quarorix.uapp.comment.ArchiveViewHolder;
import com.quarorix.uapp.util.DatabaseUtils;
import com.quarorix.uapp.widget.QuarorixQuoteSpan;
import com.quarorix.uapp1282113.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The archive grid, a single post opened from it, the tag archive, and the grid's grouping rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ArchiveTest {

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Test
	public void archiveTabShowsTheMonthGridAndOpensAPost() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
		View archive = openArchiveTab(index);
		ListView list = monthGrid(archive);
		// The archive asks for 30 posts in a single request.
		StandInServer.Request request = last("/v1.1/publicPosts.api");
		assertEquals("30", request.param("limit"));
		assertEquals(View.GONE, archive.findViewById(R.id.loadingView).getVisibility());

		// Each row's cell count equals its month's post count in the monthGrid headers, because
		// when grouped by month a row holds a single month.
		int[] cells = {3, 3, 2, 2, 1, 1};
		for (int row = 0; row < cells.length; row++) {
			assertEquals(cells[row], visibleCells(list.getChildAt(row)));
		}
		// The text cell of March's quote post draws its blockquote with the app's span.
		View quoteCell = list.getChildAt(2).findViewById(R.id.imgContainer1);
		Spanned body = (Spanned) ((TextView) quoteCell.findViewById(R.id.post_body)).getText();
		// Both counts are needed: one app span and no platform QuoteSpan show that the default
		// span was replaced, not joined by a second one.
		assertEquals(1, body.getSpans(0, body.length(), QuarorixQuoteSpan.class).length);
		assertEquals(0, body.getSpans(0, body.length(), QuoteSpan.class).length);
		// Photo cells: the gif one shows its overlay, the jpg one does not.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imgContainer2)
				.findViewById(R.id.img_overlay).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgContainer3)
				.findViewById(R.id.img_overlay).getVisibility());

		// Waits until the archive answer has been stored (13 rows in the archive item table)
		// before the click opens a post.
		waitFor(() -> DatabaseUtils.getDaoSession().getArchiveItemDao().count() == 13);
		// The picture layout is the click target; the first cell of row 1 is post 1009.
		list.getChildAt(1).findViewById(R.id.imgContainer1).findViewById(R.id.post_img_layout).performClick();
		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		// postId travels as a long extra; 0 would come back only if it were missing.
		assertEquals(1009L, open.getLongExtra("postId", 0));

		PostActivity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
		idle();
		View detail = post.findViewById(R.id.refresh_viewpager);
		ViewPager pager = ((PullToRefreshViewPager) detail).getRefreshableView();
		// The detail pager pages through the 12 archive posts and opens on index 3: row 0 holds
		// three cells, so the first cell of row 1 is the fourth post.
		waitFor(() -> pager.getAdapter().getCount() == 12);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("2014.04.25", ((TextView) post.findViewById(R.id.post_date)).getText().toString());
		// The back button names the screen it returns to.
		assertEquals("归档", ((TextView) post.findViewById(R.id.back_button)).getText().toString());

		// A fast drag from the left edge acts as back and finishes PostActivity.
		swipeFromLeftEdge(post);
		assertTrue(post.isFinishing());
	}

	@Test
	public void tagChipOpensTheTagArchiveWithItsCount() throws Exception {
		monthGrid(openArchiveTab(Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get()));
		waitFor(() -> DatabaseUtils.getDaoSession().getArchiveItemDao().count() == 13);

		// The post is opened through an intent carrying postId and tagName extras, not through a
		// click in the grid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class);
		intent.putExtra("postId", 1011L);
		intent.putExtra("tagName", "旅行");
		PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		idle();
		ViewPager pager = ((PullToRefreshViewPager) post.findViewById(R.id.refresh_viewpager)).getRefreshableView();
		waitFor(() -> pager.getAdapter().getCount() > 0);
		idle();
		// The chip is found by its text, the tag name with a leading #, anywhere under the pager.
		View chip = findText(pager, "#旅行");
		assertNotNull(chip);
		chip.performClick();
		Intent open = shadowOf(post).getNextStartedActivity();
		assertEquals(ArchiveActivity.class.getName(), open.getComponent().getClassName());

		ArchiveActivity tag = Robolectric.buildActivity(ArchiveActivity.class, open).setup().get();
		idle();
		ListView list = ((PullToRefreshListView) tag.findViewById(R.id.card_listview)).getRefreshableView();
		// getChildAt needs the rows laid out, hence the wait for both adapter rows followed by an
		// idle.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		idle();
		// The tag archive sends the tag as the tag parameter of its request.
		assertEquals("旅行", last("/v1.1/publicPosts.api").param("tag"));
		View row = list.getChildAt(0);
		// In a tag archive the row header shows only the post count with the month text hidden,
		// and the first row fills all four cells.
		assertEquals("4篇", text(row, R.id.blog_archive_post_count));
		assertEquals(View.GONE, row.findViewById(R.id.blog_archive_post_publishtime).getVisibility());
		assertEquals(4, visibleCells(row));
		assertEquals("旅行", ((TextView) tag.findViewById(R.id.nav_title)).getText().toString());
		assertEquals("文章", ((TextView) tag.findViewById(R.id.back_button)).getText().toString());
		waitFor(() -> DatabaseUtils.getDaoSession().getTagItemDao().count() == 4);

		// The back button's listener was created moments ago, and clicks within 500 ms of creation
		// are dropped, so the test first waits past that window.
		pastThrottle();
		tag.findViewById(R.id.back_button).performClick();
		assertTrue(tag.isFinishing());

		// The tag's answer stored the blog's month counts: a new start offline shows them all again.
		StandInServer.stop();
		// The restart is in finally so that a failed check still leaves the server running for
		// later tests.
		try {
			View offline = openArchiveTab(Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get());
			// Offline, the tab can finish loading only from what the database holds; monthGrid
			// then expects the full six-month grid again.
			waitFor(() -> offline.findViewById(R.id.loadingView).getVisibility() == View.GONE);
			monthGrid(offline);
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void rowsSplitAtFourAndAtMonthsUnlessTagged() throws Exception {
		// Five posts a minute apart fall in one month and two later posts in another; a last post
		// gets valid 32 and an empty post object.
		JSONArray posts = new JSONArray();
		for (int i = 0; i < 5; i++) {
			posts.put(textPost(100 + i, 1394452800000L - i * 60000L, "<p>三月</p>"));
		}
		posts.put(textPost(110, 1397131200000L, "<p>四月</p>"));
		posts.put(textPost(111, 1397131300000L, "<p>四月</p>"));
		JSONObject dropped = textPost(112, 1397131400000L, "<p>x</p>");
		dropped.put("post", new JSONObject());
		dropped.put("valid", 32);
		posts.put(dropped);

		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArchiveAdapter byMonth = new ArchiveAdapter(activity, null, null);
		byMonth.replaceItems(posts);
		// Eight posts go in and seven items come out; only the post with valid 32 is missing.
		assertEquals(7, byMonth.getItems().size());
		// By month, the five posts split into a row of four and a row of one, and the two later
		// posts start their own row: 4, 1 and 2 cells make three rows.
		assertEquals(3, byMonth.getCount());
		ViewGroup parent = new ListView(activity);
		int[] cells = {4, 1, 2};
		for (int row = 0; row < 3; row++) {
			assertEquals(cells[row], visibleCells(byMonth.getView(row, null, parent)));
		}
		View secondMarch = byMonth.getView(1, null, parent);
		// Only a month's first row shows the header; the row that continues the month hides it.
		assertEquals(View.GONE, secondMarch.findViewById(R.id.blog_archives_header).getVisibility());

		ArchiveAdapter byTag = new ArchiveAdapter(activity, null, "旅行");
		byTag.replaceItems(posts);
		// With a tag, month breaks are ignored: the seven posts fill a row of four and a row of
		// three.
		assertEquals(2, byTag.getCount());
		int[] changed = {0};
		// The observer counts change notifications, so the replace below is shown to notify
		// exactly once even when it leaves no rows.
		byTag.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		byTag.replaceItems(new JSONArray().put(dropped));
		assertEquals(0, byTag.getCount());
		assertEquals(1, changed[0]);
	}

	@Test
	public void aMusicCellWithoutCoverDropsThePhotoShownBefore() throws Exception {
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArchiveAdapter adapter = new ArchiveAdapter(activity, null, null);
		// A type 2 post with a photo link binds an image URL into the first cell.
		adapter.replaceItems(new JSONArray().put(textPost(1, 1394452800000L, "").put("type", 2)
				.put("photoLinks", "[{\"small\":\"http://b/s.jpg\",\"middle\":\"http://b/m.jpg\"}]")));
		View row = adapter.getView(0, null, new ListView(activity));
		ArchiveViewHolder cell = ((ArchiveViewHolder) row.getTag()).containers.get(0);
		assertNotNull(cell.imageUrl);
		// The same row view is rebound to a type 3 post with an empty embed; the cell must give up
		// the URL it held instead of keeping the earlier photo.
		adapter.replaceItems(new JSONArray().put(textPost(2, 1394452800000L, "").put("type", 3).put("embed", "{}")));
		adapter.getView(0, row, new ListView(activity));
		assertNull(cell.imageUrl);
	}

	@Test
	public void digestTextIsKeptPerPostId() throws Exception {
		Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArchiveAdapter adapter = new ArchiveAdapter(activity, null, null);
		ViewGroup parent = new ListView(activity);
		JSONArray first = new JSONArray().put(textPost(7, 1394452800000L, "<p>第一版</p>"));
		adapter.replaceItems(first);
		assertEquals("第一版", body(adapter.getView(0, null, parent)));

		// The same post id with a new digest still shows the first text, so the rendered digest is
		// kept by post id; the new id on the next step shows its own text.
		adapter.replaceItems(new JSONArray().put(textPost(7, 1394452800000L, "<p>第二版</p>")));
		assertEquals("第一版", body(adapter.getView(0, null, parent)));
		adapter.replaceItems(new JSONArray().put(textPost(8, 1394452800000L, "<p>第二版</p>")));
		assertEquals("第二版", body(adapter.getView(0, null, parent)));
	}

	/**
	 * Waits past the click throttle before tapping the archive tab, then returns the view of the
	 * fragment tagged uapp-fragment-1.
	 */
	private static View openArchiveTab(IndexActivity index) throws Exception {
		idle();
		pastThrottle();
		index.findViewById(R.id.txt_blog_archive).performClick();
		idle();
		return index.getSupportFragmentManager().findFragmentByTag("uapp-fragment-1").getView();
	}

	/** The archive tab's list once it shows the blog's 12 posts in 7 rows, their month headers checked. */
	private static ListView monthGrid(View archive) throws Exception {
		ListView list = ((PullToRefreshListView) archive.findViewById(R.id.card_listview)).getRefreshableView();
		// Waits for seven adapter rows, then checks the first six, each header being the month
		// label followed by the post count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		idle();
		String[] headers = {"2014年05月 / 3篇", "2014年04月 / 3篇", "2014年03月 / 2篇", "2014年02月 / 2篇",
				"2014年01月 / 1篇", "2013年12月 / 1篇"};
		for (int row = 0; row < headers.length; row++) {
			View view = list.getChildAt(row);
			assertEquals(headers[row], text(view, R.id.blog_archive_post_publishtime)
					+ text(view, R.id.blog_archive_post_count));
		}
		return list;
	}

	/**
	 * Builds a minimal post of type 1 with valid 0; callers change type or valid or add fields on
	 * the returned object.
	 */
	private static JSONObject textPost(long id, long time, String digest) throws Exception {
		JSONObject blog = new JSONObject().put("blogNickName", "n").put("blogName", "b");
		return new JSONObject().put("id", id).put("type", 1).put("valid", 0).put("publishTime", time)
				.put("title", "t").put("digest", digest).put("blogPageUrl", "http://b").put("blogInfo", blog);
	}

	private static String body(View row) {
		return text(row.findViewById(R.id.imgContainer1), R.id.post_body);
	}

	private static int visibleCells(View row) {
		int[] ids = {R.id.imgContainer1, R.id.imgContainer2, R.id.imgContainer3, R.id.imgContainer4};
		int count = 0;
		for (int id : ids) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static StandInServer.Request last(String path) {
		// Returns the most recent request on the path; list.get throws if none was recorded.
		List<StandInServer.Request> list = StandInServer.start().requests(path);
		return list.get(list.size() - 1);
	}

	/**
	 * Breadth-first search of the view tree that returns the first TextView whose whole text
	 * equals the string, or null.
	 */
	private static View findText(View view, String text) {
		List<View> queue = new ArrayList<View>();
		queue.add(view);
		while (!queue.isEmpty()) {
			View v = queue.remove(0);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					queue.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		return null;
	}

	/** A quick rightward drag that starts at the left edge, as a swipe back. */
	private static void swipeFromLeftEdge(Activity activity) {
		// Down at x 5, then four moves 60 px apart and 10 ms apart up to x 245, then up at 50 ms:
		// a 240 px drag at a fixed height.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
		for (int i = 1; i <= 4; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 + i * 60, 400, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 245, 400, 0));
		idle();
	}
}
