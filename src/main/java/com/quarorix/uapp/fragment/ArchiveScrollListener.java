/*
 * Pauses image loading in the adapter while the list flings, and resumes it, redrawing the rows,
 * once the scroll state changes to anything else.
 */
package com.quarorix.uapp.fragment;

import android.widget.AbsListView;

class ArchiveScrollListener implements AbsListView.OnScrollListener {

	final ArchiveFragment fragment;

	ArchiveScrollListener(ArchiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle and touch scrolling both count as not flinging.
		if (scrollState == SCROLL_STATE_FLING) {
			fragment.adapter.setImagesPaused(true);
		} else {
			fragment.adapter.setImagesPaused(false);
			fragment.adapter.notifyDataSetChanged();
		}
		if (fragment.reachedEnd){
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
