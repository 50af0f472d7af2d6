/*
 * Opens LikeActivity for the owner's post on click, passing the fragment's activity and postId.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.activity.LikeActivity;

class LikeClickListener implements View.OnClickListener {
	final PostFragment owner;

	LikeClickListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		LikeActivity.start(owner.getActivity(), owner.postId);
	}
}
