/*
 * Once the player is ready, starts playback, makes the loading view INVISIBLE (it keeps its
 * space), and fades out the first photo view; photoViews must not be empty.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.view.player.PlayerPreparedListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoPreparedListener implements PlayerPreparedListener {
	final PostFragment owner;

	VideoPreparedListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPrepared(VideoController videoController) {
		videoController.start();
		owner.loadingView.setVisibility(View.INVISIBLE);
		owner.photoViews.get(0).startAnimation(owner.fadeOutAnim);
	}
}
