/*
 * Shows a pull-to-refresh list of a blog's posts, fetched from the server in pages and mirrored
 * into a local database. onCreateView wires the list, adapter and listeners, then calls loadPosts.
 * loadPosts either goes through LoadArchivesTask (database first) or straight to requestPosts
 * (network), and both routes end in appendPosts. The package-private fields offset, reachedEnd,
 * loading, isPaging, hasLoaded and readCacheFirst are state shared with the listener, task and
 * handler classes in this package, which read and write them directly. Passing a publish time to
 * loadPosts asks for the next page instead of the first.
 */
package com.quarorix.uapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarorix.uapp.activity.ArchiveActivity;
import com.quarorix.uapp.comment.ArchiveAdapter;
import com.quarorix.uapp.listener.BackClickListener;
import com.quarorix.uapp.listener.RefreshClickListener;
import com.quarorix.uapp.listener.SlidingMenuClickListener;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp1282113.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the blog's posts in pages of 30, optionally filtered by tag. While readCacheFirst is
 * true, loadPosts reads the database cache first.
 */
@SuppressLint("ValidFragment")
public class ArchiveFragment extends Fragment {

	/**
	 * Post counts keyed by "yyyy-MM", filled by parseArchives and set back to null at the start of
	 * each requestPosts call.
	 */
	private Map<String, Integer> monthCounts;
	protected PullToRefreshListView postList;
	protected ArchiveAdapter adapter;
	protected String blogDomain;
	protected String blogId;
	String tag;
	/**
	 * Number of posts fetched so far, raised by 30 for each page loaded from the database or the
	 * network; LoadArchivesTask uses it as the SQL OFFSET, and LoadMoreListener only pages once it
	 * is above zero.
	 */
	volatile int offset;
	/**
	 * Set by appendPosts once a loaded page has fewer than 30 posts, cleared when a first-page
	 * response succeeds; while true, LoadMoreListener asks for nothing more.
	 */
	volatile boolean reachedEnd;
	View loadingView;
	private View emptyView;
	/**
	 * tag for logger
	 */
	private final String logTag = "ArchiveActivity";
	/**
	 * Starts true so no load-more can fire before the first load finishes; appendPosts and the
	 * failure callback clear it.
	 */
	volatile boolean loading = true;
	/**
	 * True while the current load asks for a later page, i.e. loadPosts was given a publish time
	 * argument.
	 */
	boolean isPaging = false;
	/**
	 * Set once posts come from the cache or a 200 response; appendPosts only replaces the list
	 * contents when it is true.
	 */
	boolean hasLoaded = false;
	/**
	 * Cleared by LoadArchivesTask when the cache runs short, by pull-to-refresh, and in
	 * onCreateView for an ArchiveActivity host, so later loads go to the network.
	 */
	boolean readCacheFirst = true;
	private Map<String, String> requestParams = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle save) {
		View view = inflater.inflate(R.layout.archive, null);

		// Outside an ArchiveActivity the tag stays null, so the adapter and the requests are not
		// filtered.
		if (getActivity() instanceof ArchiveActivity) {
			tag = ((ArchiveActivity) getActivity()).getTagName();
		}
		postList = (PullToRefreshListView) view
				.findViewById(R.id.card_listview);
		// The nav bar depends on the host: a sliding-menu activity gets a bar titled with the
		// nickname and a menu button, while an ArchiveActivity gets a back bar titled with the tag
		// and skips the cache.
		if (getActivity() instanceof com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) {
			AppUtils.setupNavBarWithShare(view,
					AppUtils.getNickname(), new RefreshClickListener(postList),
					new SlidingMenuClickListener(
							(com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity) getActivity()), null);
		} else if (getActivity() instanceof ArchiveActivity) {
			tag = ((ArchiveActivity) getActivity()).getTagName();
			String postText = getResources()
					.getString(R.string.txt_post);
			readCacheFirst = false;
			AppUtils.setupNavBarWithBack(view, tag,
					new RefreshClickListener(postList), postText,
					new BackClickListener(getActivity()), null);
		}
		// blogId must be set before loadPosts, because requestPosts sends it as targetblogid.
		initBlogId();
		loadingView = view.findViewById(R.id.loadingView);
		adapter = new ArchiveAdapter(getActivity(), null, tag);

		postList.setAdapter(adapter);

		// The empty view is only attached by appendPosts, when a first page from the network
		// yields nothing.
		emptyView = inflater.inflate(R.layout.empty, null);

		emptyView.findViewById(R.id.placeholder).setVisibility(View.VISIBLE);

		postList.setOnScrollListener(new ArchiveScrollListener(this));
		postList.setOnLastItemVisibleListener(new LoadMoreListener(this));
		postList.setOnRefreshListener(new PullDownRefreshListener(this));

		loadPosts();
		return view;
	}

	private void initBlogId() {
		blogId = getResources().getString(R.string.blogId);
	}

	/**
	 * args is either empty (first page) or one publish time that marks where the next page starts;
	 * it is passed on unchanged to either path.
	 */
	void loadPosts(Object... args) {
		if (readCacheFirst) {
			new LoadArchivesTask(this).execute(args);
		} else {
			requestPosts(args);
		}
	}

	/**
	 * Resets the per-request flags before posting; hasLoaded becomes true again only in
	 * ArchiveResponseHandler on a 200 status.
	 */
	void requestPosts(Object... args) {
		isPaging = false;
		hasLoaded = false;
		monthCounts = null;
		requestParams = new HashMap<String, String>();

		String APIPath = "publicPosts.api";

		// Any argument means paging, and the request then carries timestamp=args[0] instead of
		// offset=0, e.g. loadPosts(1400000000000L) asks for 30 posts anchored at that publish
		// time.
		if (args.length > 0) {
			isPaging = true;
		}

		requestParams.put("limit", String.valueOf(30));

		if (!isPaging) {
			requestParams.put("offset", String.valueOf(0));
		} else {
			requestParams.put("timestamp", String.valueOf(args[0]));
		}

		if (!TextUtils.isEmpty(tag)) {
			requestParams.put("tag", tag);
		}
		requestParams.put("postdigestnew", String.valueOf(1));
		requestParams.put("supportposttypes", "1,2,3,4,5");
		requestParams.put("blogdomain", blogDomain);
		requestParams.put("targetblogid", blogId);
		requestParams.put("returnData", String.valueOf(1));
		requestParams.put("needgetpoststat", String.valueOf(1));
		requestParams.put("checkpwd", String.valueOf(1));

		com.loopj.android.http.RequestParams request = new com.loopj.android.http.RequestParams(requestParams);
		NetworkHelper.postRequest(APIPath, request, new ArchiveResponseHandler(
				this));
	}

	void appendPosts(JSONArray posts, boolean hasFetchedFromDB) {

		// A later page is appended; a first page replaces the list only when it is non-empty and
		// hasLoaded is set. An empty first page from the database attaches no empty view, because
		// LoadArchivesTask follows it with a network request.
		if (isPaging) {
			adapter.appendItems(posts);
		} else {
			if (posts != null && posts.length() > 0 && hasLoaded) {
				adapter.replaceItems(posts);
				loadingView.setVisibility(View.GONE);
			} else if (!hasFetchedFromDB) {
				postList.setEmptyView(emptyView);
				loadingView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			postList.onRefreshComplete();
			postList.setVisibility(View.VISIBLE);
		}

		// Reduces to offset != 0 && hasLoaded && posts != null && posts.length() < 30; e.g. a page
		// of 12 posts after offset has reached 30 sets reachedEnd.
		if ((offset != 0 || !hasLoaded) && hasLoaded && posts != null
				&& posts.length() < 30) {
			reachedEnd = true;
		}

		// The footer is hidden when paging hits the end, and shown after a first page that is not
		// the end.
		if (isPaging && reachedEnd) {
			postList.hideLoadingMoreFooter();
		} else if ((!isPaging) && (!reachedEnd) && posts != null) {
			postList.showLoadingMoreFooter();
		}

		// Clearing loading lets LoadMoreListener request the next page.
		loading = false;
	}

	/**
	 * monthCount index j stands for month j+1, and zero counts are dropped; e.g. year "2014" with
	 * monthCount [0,3] gives the single entry "2014-02" -> 3.
	 */
	void parseArchives(JSONArray archiveJson) throws JSONException {
		monthCounts = new HashMap<String, Integer>();
		for (int i = 0; i < archiveJson.length(); ++i) {
			JSONObject jsonObject = archiveJson.getJSONObject(i);
			String year = jsonObject.getString("year");
			JSONArray months = jsonObject.getJSONArray("monthCount");
			for (int j = 0; j < months.length(); ++j) {
				int monthPostCount = months.getInt(j);
				if (monthPostCount > 0) {
					monthCounts.put(year + "-"
							+ String.format("%1$02d", j + 1) + "",
							monthPostCount);
				}
			}
		}
		adapter.setCountByMonth(monthCounts);
	}

}
