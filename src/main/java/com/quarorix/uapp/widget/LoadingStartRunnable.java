/*
 * Starts the LoadingView's frame animation unless it is already running; LoadingView posts this
 * runnable when it is shown.
 */
package com.quarorix.uapp.widget;

class LoadingStartRunnable implements Runnable {

	final LoadingView view;
	
	LoadingStartRunnable(LoadingView view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.frameAnimation.isRunning()) {
			view.frameAnimation.start();
		}
	}
}
