/*
 * When run, shows the list's loading-more footer; LoadMoreListener posts it through a Handler.
 */
package com.quarorix.uapp.fragment;

class ShowLoadingMoreFooterTask implements Runnable {

	final LoadMoreListener listener;
	
	ShowLoadingMoreFooterTask(LoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.postList.showLoadingMoreFooter();
	}

}
