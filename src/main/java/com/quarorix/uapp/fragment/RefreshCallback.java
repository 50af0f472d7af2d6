/*
 * Finishes a RefreshRunnable's refresh by calling setupRefresh on the owning fragment, whether the
 * refresh succeeded or failed.
 */
package com.quarorix.uapp.fragment;

import com.quarorix.uapp.util.callback.Callback;

class RefreshCallback implements Callback {
	final RefreshRunnable parent;

	RefreshCallback(RefreshRunnable runnable) {
		parent = runnable;
	}

	@Override
	public void onError(Object error) {
		onError((Exception) error);
	}

	@Override
	public void onSuccess(Object result) {
		onSuccess((Void) result);
	}

	public void onSuccess(Void result) {
		parent.owner.setupRefresh();
	}

	public void onError(Exception exception) {
		parent.owner.setupRefresh();
	}
}
