package com.quarorix.uapp.widget;

import com.quarorix.uapp.view.player.PlayerErrorListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoBackListenerImpl implements PlayerErrorListener {

	final ImageActionDialog dialog;
	
	VideoBackListenerImpl(ImageActionDialog imageactiondialog) {
		super();
		dialog = imageactiondialog;
	}

	@Override
	public boolean onError(VideoController videocontroller) {
		// Always stops the video and returns true, so the event counts as handled.
		dialog.stopVideo(true);
        return true;
	}
}
