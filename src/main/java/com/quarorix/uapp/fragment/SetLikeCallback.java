/*
 * Replaces the owner post's like object with the loaded one and rebinds the likes view; errors
 * leave the current like state as it is.
 */
package com.quarorix.uapp.fragment;

import com.quarorix.uapp.io.model.BlogPostLike;
import com.quarorix.uapp.util.callback.Callback;

class SetLikeCallback implements Callback {
	final PostFragment owner;

	SetLikeCallback(PostFragment ownerArg) {
		owner = ownerArg;
	}

	@Override
	public void onError(Object error) {
		onError((Exception) error);
	}

	@Override
	public void onSuccess(Object result) {
		onSuccess((BlogPostLike) result);
	}

	public void onSuccess(BlogPostLike blogPostLike) {
		owner.blogPost.setBlogPostLike(blogPostLike);
		owner.bindLikes();
	}

	public void onError(Exception e) {
	}
}
