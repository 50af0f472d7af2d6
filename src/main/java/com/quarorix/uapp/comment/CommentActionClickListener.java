/*
 * Handles a tap on a comment's action according to the signed-in account. The comment's own author
 * gets the comment menu, and any other user gets the reply menu. With no account, the user is
 * asked to log in or to join.
 */
package com.quarorix.uapp.comment;

import android.view.View;

import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.io.model.BlogSelfInfo;
import com.quarorix.uapp.widget.JoinPopup;
import com.quarorix.uapp.widget.LoginPopup;

/**
 * 界面点击监听
 *
 */
class CommentActionClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final BlogPostComment comment;

	CommentActionClickListener(CommentAdapter owner, BlogPostComment comment) {
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		BlogSelfInfo selfInfo = AccountManager.getInstance(owner.context).getBlogInfo();
		if (selfInfo != null) {
			// equals is called on the publisher's user id, so that id must not be null.
			if (comment.getPublisherUserId().equals(selfInfo.getBlogId())) {
				owner.showCommentMenu(owner.context, comment);
			} else {
				owner.showReplyMenu(owner.context, comment);
			}
		} else if (AccountManager.getInstance(owner.context).isQuarorixInstalled()) {
			new LoginPopup(owner.context).show();
		} else {
			new JoinPopup(owner.context).show();
		}
	}
}
