package com.quarorix.uapp.fragment;

import com.quarorix.uapp.view.player.PlayerEventListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoCompletionListener implements PlayerEventListener {
	final PostFragment owner;

	VideoCompletionListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPlayerEvent(VideoController videoController) {
		// Starts the controller on every player event it receives.
		videoController.start();
	}
}
