package com.quarorix.uapp.comment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quarorix.uapp.activity.ReplyActivity;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.widget.MenuPopup;

/**
 * 界面点击监听
 *
 */
class ReplyClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final Context context;
	final BlogPostComment comment;
	final MenuPopup dialog;

	ReplyClickListener(CommentAdapter owner, Context context, BlogPostComment comment, MenuPopup dialog) {
		this.owner = owner;
		this.context =context;
		this.comment = comment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The context must be an Activity or this cast throws. The reply uses the adapter's post
		// id and the publisher's user id.
		ReplyActivity.start((Activity) context, owner.postId, comment.getPublisherUserId());
		dialog.dismiss();
	}

}
