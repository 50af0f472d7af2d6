/*
 * Appends a further page of comments to the owner's list, refreshes the adapter, and ends the
 * pull-to-refresh gesture after success or error.
 */
package com.quarorix.uapp.fragment;

import com.quarorix.uapp.comment.CommentAdapter;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.callback.Callback;

import java.util.List;

class LoadMoreCallback implements Callback {
	final PostFragment owner;

	LoadMoreCallback(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onError(Object error) {
		onError((Exception) error);
	}

	@Override
	public void onSuccess(Object result) {
		onSuccess((List) result);
	}

	public void onSuccess(List<BlogPostComment> result) {
		long lastCommentTime = 0L;
		// With an empty list lastCommentTime stays 0, so only results with a negative publish time
		// would pass the filter below.
		if(owner.blogPost.getBlogPostCommentList().size() > 0)
		{
			List<BlogPostComment> commentList = owner.blogPost.getBlogPostCommentList();
			int lastIndex = owner.blogPost.getBlogPostCommentList().size() - 1;
			BlogPostComment lastComment = commentList.get(lastIndex);
			lastCommentTime = lastComment.getPublishTime();
		}

		if(result != null) {
			// only comments older than the last shown one are appended
			for (BlogPostComment comment : result) {
				// Example: if the last shown comment is at 1000 and results are at 1000 and 900,
				// only 900 is appended, so the overlap is skipped.
				if (comment.getPublishTime() < lastCommentTime) {
					owner.blogPost.getBlogPostCommentList().add(comment);
				}
			}
			((CommentAdapter) owner.commentList.getAdapter()).setComments(owner.blogPost.getBlogPostCommentList());

			// A short page switches the view to pull-from-start only, so the user can no longer
			// pull from the end to load more.
			if (result.size() < owner.pageSize) {
				owner.pullRefreshView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		// Runs for a null result too, so the refresh indicator stops on every success path.
		owner.pullRefreshView.onRefreshComplete();
	}

	public void onError(Exception exception) {
		owner.pullRefreshView.onRefreshComplete();
	}
}
