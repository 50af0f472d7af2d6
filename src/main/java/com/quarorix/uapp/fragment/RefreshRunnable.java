/*
 * Runnable that starts the owner's refresh with a RefreshCallback, which calls setupRefresh when
 * done.
 */
package com.quarorix.uapp.fragment;

class RefreshRunnable implements Runnable {
	final PostFragment owner;

	RefreshRunnable(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		owner.refresh(new RefreshCallback(this));
	}
}
