package com.quarorix.uapp.widget;

import com.quarorix.uapp.view.player.PlayerEventFilter;
import com.quarorix.uapp.view.player.VideoController;

class VideoBackListenerImpl implements PlayerEventFilter {

	final ImageActionDialog dialog;
	
	VideoBackListenerImpl(ImageActionDialog imageactiondialog) {
		super();
		dialog = imageactiondialog;
	}

	@Override
	public boolean shouldHandle(VideoController videocontroller) {
		// Always stops the video and returns true, so the event counts as handled.
		dialog.stopVideo(true);
        return true;
	}
}
