/*
 * Handles a single tap on a post's play control. It shows a loading image, then clears the audio
 * state on every other post fragment in the detail view. It then starts or resumes playback
 * according to a per-post state map shared across fragments.
 */
package com.quarorix.uapp.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

import java.util.Map;

class AudioTouchListener extends BaseTouchListener {
	final PostFragment outer;
	final PostDetailFragment detailFragment;
	final Map states;
	final String songId;
	final String songUrl;

	AudioTouchListener(PostFragment owner, PostDetailFragment detailFragment, Map playStates, String songId, String songUrl) {
		super(owner);
		outer = owner;
		this.detailFragment = detailFragment;
		this.states = playStates;
		this.songId = songId;
		this.songUrl = songUrl;
	}

	@Override
	public boolean onSingleTap(View view, MotionEvent e) {
		outer.showLoadingImage(outer.playImage, R.drawable.progressbar_loading);

		for (PostFragment fragment : detailFragment.getItems()) {
			if (fragment != outer) {
				fragment.updateAudioState(null, false);
			}
		}

		// 0: not started yet, 2: start again after a stop
		int state = 0;
		if (states.containsKey(outer.postId)) {
			// The map is keyed by postId; an absent entry counts as state 0.
			state = (Integer) states.get(outer.postId);
		}
		// The entry is set to 1 before dispatching, so a tap when the state is already 1 neither
		// starts nor notifies the service.
		states.put(outer.postId, 1);

		// State 0 starts the service with song and artist names read from the fragment's views;
		// state 2 only notifies the running service.
		if (state == 0) {
			String songName = outer.songNameView.getText().toString();
			String artistName = outer.artistNameView.getText().toString();
			AppUtils.startMusicService(outer.getActivity(), songId, songUrl, songName, artistName, outer.postId);
		} else if (state == 2) {
			AppUtils.notifyMusicService(outer.getActivity());
		}
		return true;
	}
}
