package com.quarorix.uapp.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

import java.util.Map;

class LikeTouchListener extends BaseTouchListener {
	final PostFragment owner2;
	final PostDetailFragment adapter;
	final Map states;
	final String type;
	final String id;

	LikeTouchListener(PostFragment owner, PostDetailFragment adapter, Map playStates, String type, String id) {
		super(owner);
		owner2 = owner;
		this.adapter = adapter;
		this.states = playStates;
		this.type = type;
		this.id = id;
	}

	@Override
	public boolean onSingleTap(View view, MotionEvent e) {
		owner2.showLoadingImage(owner2.playImage, R.drawable.progressbar_loading);

		for (PostFragment fragment : adapter.getItems()) {
			if (fragment != owner2) {
				fragment.updateAudioState(null, false);
			}
		}

		// 0: not started yet, 2: start again after a stop
		int state = 0;
		// A post with no entry counts as state 0, and stored values must be Integer for the cast.
		if (states.containsKey(owner2.postId)) {
			state = (Integer) states.get(owner2.postId);
		}
		// The state is set to 1 before dispatch. A tap while it is already 1 starts nothing and
		// only resets the icon.
		states.put(owner2.postId, 1);

		if (state == 0) {
			String songName = owner2.songNameView.getText().toString();
			String artistName = owner2.artistNameView.getText().toString();
			AppUtils.startMusicService(owner2.getActivity(), type, id, songName, artistName, owner2.postId);
		} else if (state == 2) {
			AppUtils.notifyMusicService((Context) owner2.getActivity());
		}
		return true;
	}
}
