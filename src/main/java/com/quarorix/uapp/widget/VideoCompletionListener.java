package com.quarorix.uapp.widget;

import com.quarorix.uapp.view.player.PlayerCompletionListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoCompletionListener implements PlayerCompletionListener {

	final ImageActionDialog dialog;
	
	VideoCompletionListener(ImageActionDialog imageactiondialog) {
		super();
		dialog = imageactiondialog;
	}

	@Override
	public void onCompletion(VideoController videocontroller) {
		// Restarts playback when the video completes.
		videocontroller.start();
	}
}
