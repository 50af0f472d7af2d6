/*
 * Runnable posted from ImageFileCache.saveStream that shows a download percentage, such as "42%",
 * as the TextView's text.
 */
package com.quarorix.uapp.image;

import android.widget.TextView;

class ProgressUpdater implements Runnable {

	final ImageFileCache owner;
	final TextView view;
	final long percent;

	ProgressUpdater(ImageFileCache owner, TextView view, long percent) {
		this.owner = owner;
		this.view = view;
		this.percent = percent;
	}

	@Override
	public void run() {
		view.setText(percent + "%");
	}
}
