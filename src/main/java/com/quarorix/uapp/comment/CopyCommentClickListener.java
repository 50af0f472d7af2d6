/*
 * Click listener for a menu item that copies the comment's text to the clipboard, shows a
 * confirmation message and then closes the menu popup.
 */
package com.quarorix.uapp.comment;

import android.content.Context;
import android.view.View;

import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.widget.MenuPopup;

/**
 * 界面点击监听
 *
 */
class CopyCommentClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final Context context;
	final BlogPostComment comment;
	final MenuPopup dialog;

	CopyCommentClickListener(CommentAdapter owner, Context context, BlogPostComment comment, MenuPopup dialog) {
		this.owner = owner;
		this.context = context;
		this.comment = comment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The clipboard call uses the context given at construction, not the adapter's. The last
		// argument is the confirmation text.
		AppUtils.copyToClipboard(context, comment.getContent(), "复制成功");
		// The popup is closed only after the text has been copied.
		dialog.dismiss();
	}

}
