/*
 * Pull-down reloads the post through refresh, handing it a RefreshDoneCallback that holds this
 * listener; pull-up loads the next page of comments.
 */
package com.quarorix.uapp.fragment;

import android.widget.ScrollView;

class CommentRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView> {
	final PostFragment owner;

	CommentRefreshListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
		owner.refresh(new RefreshDoneCallback(this));
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
		owner.loadMoreComments();
	}
}
