package com.quarorix.uapp.fragment;

import android.widget.ScrollView;

class PullRefreshListener implements com.handmark.pulltorefresh.library.p<ScrollView> {
	final PostFragment owner;

	PullRefreshListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void a(com.handmark.pulltorefresh.library.g<ScrollView> refreshView) {
		owner.refresh(new RefreshDoneCallback(this));
	}

	@Override
	public void b(com.handmark.pulltorefresh.library.g<ScrollView> refreshView) {
		owner.loadMoreComments();
	}
}
