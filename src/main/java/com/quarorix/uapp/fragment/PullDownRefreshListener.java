/*
 * On pull-to-refresh, turns off readCacheFirst so that loadPosts goes straight to requestPosts for
 * a fresh first page from the network.
 */
package com.quarorix.uapp.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ArchiveFragment fragment;

	PullDownRefreshListener(ArchiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.readCacheFirst = false;
		fragment.loadPosts();
	}

}
