package com.quarorix.uapp.widget;

import com.quarorix.uapp.view.player.PlayerCompletionListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoErrorListenerImpl implements PlayerCompletionListener {

	final ImageActionDialog dialog;
	
	VideoErrorListenerImpl(ImageActionDialog imageactiondialog) {
		super();
		dialog = imageactiondialog;
	}

	@Override
	public void onCompletion(VideoController videocontroller) {
		// Restarts playback on every player event it receives.
		videocontroller.start();
	}
}
