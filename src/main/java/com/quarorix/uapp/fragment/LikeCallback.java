/*
 * Runs after a like or unlike request. On success it copies the cached like state into the post,
 * refreshes the like icon, and loads the liker list through LikeResponseCallback; on failure it
 * shows a toast.
 */
package com.quarorix.uapp.fragment;

import android.app.Activity;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.callback.Callback;

class LikeCallback implements Callback {
	final PostFragment owner;

	LikeCallback(PostFragment ownerArg) {
		owner = ownerArg;
	}

	@Override
	public void onError(Object error) {
		onError((Exception) error);
	}

	@Override
	public void onSuccess(Object result) {
		onSuccess((Void) result);
	}

	public void onSuccess(Void result) {
		owner.blogPost.setBlogPostLike(PostFragment.blogDataManager.getBlogPost(owner.postId).getBlogPostLike());
		owner.refreshLikeState();
		PostFragment.blogDataManager.loadLike(owner.postId, new LikeResponseCallback(this));
	}

	public void onError(Exception e) {
		boolean isUnlike;
		Activity activity;
		String msg;

		isUnlike = owner.blogPost.getBlogPostLike().isSelf();
		activity = owner.getActivity();
		// When the current like state says the user has liked the post, the unlike-failure message
		// is shown; otherwise the like-failure message is shown.
		if (isUnlike) {
			msg = "取消点赞失败";
		} else {
			msg = "点赞失败";
		}
		AppUtils.sendToast(activity, msg, false);
	}
}
