/*
 * Requests the next page when the list's last item becomes visible, using the last adapter item's
 * publishTime as the paging argument.
 */
package com.quarorix.uapp.fragment;

import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final ArchiveFragment fragment;

	LoadMoreListener(ArchiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		boolean reachedEnd = fragment.reachedEnd;
		// Only runs after a first page has advanced offset, while no load is running and before
		// the end; setting loading first blocks repeat triggers until appendPosts or a failure
		// clears it.
		if (fragment.offset > 0 && !fragment.loading && !reachedEnd) {
			fragment.loading = true;
			if (fragment.adapter.getItems().size() > 0) {
				JSONObject lastItem = fragment.adapter.getItems()
						.get(fragment.adapter.getItems().size() - 1);
				try {
					fragment.loadPosts(lastItem.getLong("publishTime"));
					new Handler().post(new ShowLoadingMoreFooterTask(this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
