/*
 * Restarts playback each time the video completes, so that it loops; the owner fragment is only
 * stored.
 */
package com.quarorix.uapp.fragment;

import com.quarorix.uapp.view.player.PlayerCompletionListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoCompletionListener implements PlayerCompletionListener {
	final PostFragment owner;

	VideoCompletionListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onCompletion(VideoController videoController) {
		// Starts the controller again when the video completes.
		videoController.start();
	}
}
