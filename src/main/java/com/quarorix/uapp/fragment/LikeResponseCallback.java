/*
 * Ends LikeCallback's chain: on success it copies the loaded liker avatars into the post's
 * existing like object and rebinds the likes view; errors are ignored.
 */
package com.quarorix.uapp.fragment;

import com.quarorix.uapp.io.model.BlogPostLike;
import com.quarorix.uapp.util.callback.Callback;

class LikeResponseCallback implements Callback {
	final LikeCallback parent;

	LikeResponseCallback(LikeCallback likeCallback) {
		parent = likeCallback;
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
		// Dereferences the post's like object, which LikeCallback.onSuccess sets just before this
		// request.
		parent.owner.blogPost.getBlogPostLike().setLikeAvatarList(blogPostLike.getLikeAvatarList());
		parent.owner.bindLikes();
	}

	public void onError(Exception exception) {
	}
}
