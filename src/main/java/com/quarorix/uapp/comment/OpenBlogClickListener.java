/*
 * Click listener that opens the blog of a comment's publisher, with the address built by putting
 * the publisher's blog name in front of the fixed host.
 */
package com.quarorix.uapp.comment;

import android.view.View;

import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.AppUtils;

/**
 * 界面点击监听
 *
 */
class OpenBlogClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final BlogPostComment comment;

	OpenBlogClickListener(CommentAdapter owner, BlogPostComment comment) {
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		AppUtils.openUrl(owner.context, "http://" + comment.getPublisherBlogname() + ".blog.example");
	}
}
