package com.quarorix.uapp.fragment;

import android.view.View;
import android.widget.ImageView;

import com.quarorix.uapp.view.player.PlayerErrorListener;
import com.quarorix.uapp.view.player.VideoController;

class AnimationEndListener implements PlayerErrorListener {
	final PostFragment owner;

	AnimationEndListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPlayerError(VideoController videoController) {
		videoController.start();
		owner.loadingView.setVisibility(View.INVISIBLE);
		((ImageView) owner.photoViews.get(0)).startAnimation(owner.fadeOutAnim);
	}
}
