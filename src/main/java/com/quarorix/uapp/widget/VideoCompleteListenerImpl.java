package com.quarorix.uapp.widget;

import android.view.View;

import com.quarorix.uapp.view.player.PlayerPreparedListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoCompleteListenerImpl implements PlayerPreparedListener {

	final ImageActionDialog dialog;

	VideoCompleteListenerImpl(ImageActionDialog imageactiondialog) {
		super();
		dialog = imageactiondialog;
	}

	@Override
	public void onPrepared(VideoController videocontroller) {
		// On a player error, hides the play icon, replays the cover animation and restarts
		// playback.
		dialog.playIcon.setVisibility(View.INVISIBLE);
		dialog.imageView.startAnimation(dialog.coverAnimation);
		dialog.contentLayout.requestLayout();
		videocontroller.start();
	}
}
