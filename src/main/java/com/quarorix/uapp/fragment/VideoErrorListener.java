package com.quarorix.uapp.fragment;

import com.quarorix.uapp.view.player.PlayerEventFilter;
import com.quarorix.uapp.view.player.VideoController;

class VideoErrorListener implements PlayerEventFilter {
	final PostFragment owner;

	VideoErrorListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean shouldHandle(VideoController videoController) {
		// The owner call with true runs on every event, and the filter always returns true.
		owner.onVideoFailed(true);
		return true;
	}
}
