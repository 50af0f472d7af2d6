package com.quarorix.uapp.fragment;

import android.view.View;
import android.widget.ImageView;

import com.quarorix.uapp.view.player.PlayerPreparedListener;
import com.quarorix.uapp.view.player.VideoController;

class AnimationEndListener implements PlayerPreparedListener {
	final PostFragment owner;

	AnimationEndListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPrepared(VideoController videoController) {
		videoController.start();
		owner.loadingView.setVisibility(View.INVISIBLE);
		((ImageView) owner.photoViews.get(0)).startAnimation(owner.fadeOutAnim);
	}
}
