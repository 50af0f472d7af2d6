package com.quarorix.uapp.fragment;

import com.quarorix.uapp.util.callback.Callback;

class RefreshDoneCallback implements Callback {
	final CommentRefreshListener parent;

	RefreshDoneCallback(CommentRefreshListener listener) {
		parent = listener;
	}

	@Override
	public void onError(Object error) {
		onError((Exception) error);
	}

	@Override
	public void onSuccess(Object result) {
		onSuccess((Void) result);
	}

	/**
	 * Calls onRefreshComplete() on the owner's pull view after success and after error alike, so both end the same
	 * way.
	 */
	public void onSuccess(Void result) {
		parent.owner.pullRefreshView.onRefreshComplete();
	}

	public void onError(Exception exception) {
		parent.owner.pullRefreshView.onRefreshComplete();
	}
}
