/*
 * Handles the JSON reply to ArchiveFragment.requestPosts. On a 200 status it resets the paging
 * state for a first page, records the tag post count and month counts, advances offset, and hands
 * the posts to SaveArchivesTask on TaskExecutor for caching; appendPosts then shows them. A
 * failure or status 4106 only stops the loading indicators.
 */
package com.quarorix.uapp.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.quarorix.uapp.crash.JsonApiHandler;
import com.quarorix.uapp.util.TaskExecutor;

class ArchiveResponseHandler extends JsonApiHandler {

	final ArchiveFragment fragment;

	ArchiveResponseHandler(ArchiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String errorMsg,
			Throwable throwable) {
		// Clearing loading lets a later load-more try again; the list contents stay as they are.
		fragment.loading = false;

		fragment.postList.hideLoadingMoreFooter();
		fragment.postList.onRefreshComplete();
		fragment.loadingView.setVisibility(View.GONE);

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json) {

		JSONArray postItems = null;
		int status = 0;
		try {
			// If meta is missing, the catch below leaves status 0 and postItems null, so
			// appendPosts runs with null.
			status = json.getJSONObject("meta").getInt("status");
			if (status == 200) {
				if (!fragment.isPaging) {
					fragment.offset = 0;
					fragment.reachedEnd = false;
				}

				JSONObject response = json.getJSONObject("response");

				// The post count is set only for tagged lists whose response carries
				// tagCount.publicPostCount.
				if (!TextUtils.isEmpty(fragment.tag) && response != null
						&& response.has("tagCount")) {
					JSONObject tagCountJson = response.getJSONObject("tagCount");
					if (tagCountJson != null
							&& tagCountJson.has("publicPostCount")) {
						fragment.adapter.setPostCount(tagCountJson
								.getInt("publicPostCount"));
					}
				}

				// posts may be JSON null, in which case postItems stays null and offset is not
				// advanced.
				if (response.get("posts") != JSONObject.NULL) {
					postItems = response.getJSONArray("posts");
				}

				if (response.has("archives")) {
					fragment.parseArchives(response.getJSONArray("archives"));
				}

				if (postItems != null) {
					fragment.offset += 30;
					TaskExecutor.execute(new SaveArchivesTask(this,
							response, postItems));
				}
				fragment.hasLoaded = true;
			}
		} catch (Exception e1) {
			Log.e("ArchiveActivity", "获取数据出错", e1);
		}

		// Status 4106 only hides the indicators; every other outcome, including errors caught
		// above, goes through appendPosts with whatever postItems holds.
		if (status == 4106) {
			fragment.loadingView.setVisibility(View.GONE);
			fragment.postList.onRefreshComplete();
		} else {
			fragment.appendPosts(postItems, false);
		}
	}
}
