/*
 * Closes the popup held by the given animation listener right away, skipping the animated dismiss.
 */
package com.quarorix.uapp.widget;

class DismissRunnable implements Runnable {

	final PopupAnimationListener parentListener;

	DismissRunnable(PopupAnimationListener listener) {
		 parentListener = listener;
	}

	@Override
	public void run() {
		parentListener.popup.dismissImmediately();
	}
}
