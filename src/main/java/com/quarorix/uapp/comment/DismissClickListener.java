/*
 * Click listener that only dismisses its menu popup. The popup closes and no other state changes.
 */
package com.quarorix.uapp.comment;

import android.view.View;

import com.quarorix.uapp.widget.MenuPopup;

/**
 * 弹窗点击监听
 *
 */
class DismissClickListener implements View.OnClickListener {
	final CommentAdapter owner;
	final MenuPopup dialog;

	DismissClickListener(CommentAdapter owner, MenuPopup dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
