package com.quarorix.uapp.fragment;

/**
 * Runs later on the looper of the thread that posted it, after the next page was requested.
 */
class RefreshCompleteTask implements Runnable {

	final LoadMoreListener listener;
	
	RefreshCompleteTask(LoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.postList.m();
	}

}
