/*
 * Loops the video: on completion it starts the same controller again, which works because
 * VideoController counts PLAYBACK_COMPLETED as prepared.
 */
package com.quarorix.uapp.widget;

import com.quarorix.uapp.view.player.PlayerCompletionListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoCompletionListener implements PlayerCompletionListener {

	final ImageActionDialog dialog;
	
	VideoCompletionListener(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onCompletion(VideoController controller) {
		// Restarts playback when the video completes.
		controller.start();
	}
}
