package com.quarorix.uapp.widget;

import android.view.View;

import com.quarorix.uapp.view.player.PlayerErrorListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoCompleteListenerImpl implements PlayerErrorListener {

	final ImageActionDialog dialog;

	VideoCompleteListenerImpl(ImageActionDialog imageactiondialog) {
		super();
		dialog = imageactiondialog;
	}

	@Override
	public void onPlayerError(VideoController videocontroller) {
		// On a player error, hides the play icon, replays the cover animation and restarts
		// playback.
		dialog.playIcon.setVisibility(View.INVISIBLE);
		dialog.imageView.startAnimation(dialog.coverAnimation);
		dialog.contentLayout.requestLayout();
		videocontroller.start();
	}
}
