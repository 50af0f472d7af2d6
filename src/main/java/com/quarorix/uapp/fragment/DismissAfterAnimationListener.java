package com.quarorix.uapp.fragment;

import com.quarorix.uapp.view.player.PlayerCompletionListener;
import com.quarorix.uapp.view.player.VideoController;

class DismissAfterAnimationListener implements PlayerCompletionListener {
	final PostFragment owner;

	DismissAfterAnimationListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onCompletion(VideoController videoController) {
		// Starts the controller on every player event it receives.
		videoController.start();
	}
}
