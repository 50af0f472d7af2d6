package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.view.player.PlayerErrorListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoPreparedListener implements PlayerErrorListener {
	final PostFragment owner;

	VideoPreparedListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPlayerError(VideoController videoController) {
		videoController.start();
		owner.loadingView.setVisibility(View.INVISIBLE);
		owner.photoViews.get(0).startAnimation(owner.fadeOutAnim);
	}
}
