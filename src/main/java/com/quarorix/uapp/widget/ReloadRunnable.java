/*
 * Calls the dialog's loadVideo when run, so a video load can be posted for later.
 */
package com.quarorix.uapp.widget;

class ReloadRunnable implements Runnable {
	final ImageActionDialog dialog;

	ReloadRunnable(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.loadVideo();
	}
}
