package com.quarorix.uapp.widget;

import android.view.View;

import com.quarorix.uapp.view.player.PlayerPreparedListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoPreparedListener implements PlayerPreparedListener {

	final ImageActionDialog dialog;

	VideoPreparedListener(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onPrepared(VideoController controller) {
		// Once prepared, hides the play icon, replays the cover animation and starts
		// playback.
		dialog.playIcon.setVisibility(View.INVISIBLE);
		dialog.imageView.startAnimation(dialog.coverAnimation);
		dialog.contentLayout.requestLayout();
		controller.start();
	}
}
