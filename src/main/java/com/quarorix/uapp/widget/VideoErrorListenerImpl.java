package com.quarorix.uapp.widget;

import com.quarorix.uapp.view.player.PlayerEventListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoErrorListenerImpl implements PlayerEventListener {

	final ImageActionDialog dialog;
	
	VideoErrorListenerImpl(ImageActionDialog imageactiondialog) {
		super();
		dialog = imageactiondialog;
	}

	@Override
	public void onPlayerEvent(VideoController videocontroller) {
		// Restarts playback on every player event it receives.
		videocontroller.start();
	}
}
