package com.quarorix.uapp.fragment;

import com.quarorix.uapp.view.player.PlayerErrorListener;
import com.quarorix.uapp.view.player.VideoController;

class FlagSetListener implements PlayerErrorListener {
	final PostFragment owner;

	FlagSetListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onError(VideoController videoController) {
		// The owner call with true runs on every event, and the filter always returns true.
		owner.onVideoFailed(true);
		return true;
	}
}
