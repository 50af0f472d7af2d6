package com.quarorix.uapp.comment;

import android.view.View;

import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.widget.MenuPopup;

/**
 * 界面点击监听
 *
 */
class DeleteCommentClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final BlogPostComment comment;
	final MenuPopup dialog;
	
	DeleteCommentClickListener(CommentAdapter owner, BlogPostComment comment, MenuPopup dialog) {
		this.owner = owner;
		this.comment = comment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (comment.getId()==null) {
			AppUtils.sendToast(owner.context, "无效id", false);
			return;
		}
		// The delete runs under the adapter's post id. The callback is given this listener so it
		// can reach the comment and the adapter.
		AccountManager.getInstance(owner.context).deleteComment(owner.postId, comment.getId(), new DeleteCommentCallback(this));
		// The menu is closed here after the request is issued, not in the callback.
		dialog.dismiss();
	}
}
