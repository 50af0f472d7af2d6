package com.quarorix.uapp.fragment;

import com.quarorix.uapp.view.player.PlayerErrorListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoErrorListener implements PlayerErrorListener {
	final PostFragment owner;

	VideoErrorListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onError(VideoController videoController) {
		// The owner call with true runs on every error, and the listener always returns true.
		owner.onVideoFailed(true);
		return true;
	}
}
