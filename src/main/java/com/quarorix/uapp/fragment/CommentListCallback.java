/*
 * Receives a page of comments for a PostFragment: stores the list on the post, rebinds the comment
 * views, records whether more pages may follow, then reports completion to an optional next
 * callback.
 */
package com.quarorix.uapp.fragment;

import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.callback.Callback;

import java.util.List;

class CommentListCallback implements Callback {
	final PostFragment owner;
	final Callback next;

	CommentListCallback(PostFragment fragment, Callback callback) {
		owner = fragment;
		next = callback;
	}

	@Override
	public void onError(Object error) {
		onError((Exception) error);
	}

	@Override
	public void onSuccess(Object result) {
		onSuccess((List) result);
	}

	public void onSuccess(List<BlogPostComment> blogPostCommentList) {
		owner.blogPost.setBlogPostCommentList(blogPostCommentList);
		owner.bindComments();
		// A page shorter than pageSize marks the end. With pageSize 20, 12 results set
		// commentsEnded true, while exactly 20 leave it false.
		if (blogPostCommentList.size() < owner.pageSize) {
			owner.commentsEnded = true;
		} else {
			owner.commentsEnded = false;
		}
		if(next!=null){
			// next receives null rather than the list; errors are only forwarded to next.
			next.onSuccess(null);
		}
	}

	public void onError(Exception e) {
		if(next!=null){
			next.onError(e);
		}
	}

}
