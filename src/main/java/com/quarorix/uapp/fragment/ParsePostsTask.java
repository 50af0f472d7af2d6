/*
 * Parses a posts reply for PostDetailFragment off the UI thread, updating its itemCount and
 * reachedEnd and passing the posts to cachePosts. Back on the UI thread it updates the adapter and
 * the pull modes. refresh marks a reload that restarts the counts and shows item 0.
 */
package com.quarorix.uapp.fragment;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarorix.uapp.util.DatabaseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParsePostsTask extends AsyncTask<JSONObject, Void, JSONArray> {

	final PostDetailFragment owner;
	boolean refresh;

	public ParsePostsTask(PostDetailFragment owner, boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	protected JSONArray doInBackground(JSONObject... params) {
		return parsePosts(params);
	}

	protected JSONArray parsePosts(JSONObject... params) {
		JSONObject result = params[0];
		JSONArray posts = null;
		try {
			if (result.getJSONObject("meta").getInt("status") == 200) {
				// A refresh with postId 0 empties the post table and restarts the counting before
				// this page is added.
				if (refresh && owner.postId == 0) {
					DatabaseUtils.clearTable(DatabaseUtils.getDaoSession()
							.getPostItemDao());
					owner.itemCount = 0;
					owner.reachedEnd = false;
				}
				// itemCount grows by one pageSize for each 200 reply, whatever the number of
				// posts.
				owner.itemCount += owner.pageSize;

				JSONObject resp = result.getJSONObject("response");
				if (resp.get("posts") != JSONObject.NULL) {
					posts = resp.getJSONArray("posts");
				}
				// A null page or one with fewer than 10 posts marks the end; reachedEnd true means
				// there are no more pages.
				if (posts == null
						|| posts.length() < owner.pageSize) {
					owner.reachedEnd = true;
				}
				owner.cachePosts(posts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return posts;
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		super.onPostExecute(result);
		showPosts(result);
	}

	protected void showPosts(JSONArray result) {
		if (result != JSONObject.NULL) {
			owner.adapter.updateItems(result, refresh);
		}
		// With postId 0 the list can always pull from the start to refresh, and also from the end
		// until the end is reached; with any other postId, pulling is disabled once the end is
		// reached.
		if (owner.postId == 0) {
			if (owner.reachedEnd) {
				owner.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				owner.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {
			if (owner.reachedEnd) {
				owner.refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		if (refresh) {
			owner.showItem(0, true);
		}
	}
}
