/*
 * Click listener that only dismisses the menu popup it was given, so cancelling changes nothing
 * else.
 */
package com.quarorix.uapp.comment;

import android.view.View;

import com.quarorix.uapp.widget.MenuPopup;

/**
 * 界面点击监听
 *
 */
class CancelClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final MenuPopup dialog;

	CancelClickListener(CommentAdapter owner, MenuPopup dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
