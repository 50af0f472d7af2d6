/*
 * Negative-button handler for PromptDialogTask's dialog; cancelling here is the only way out apart
 * from the other button, since that dialog is made non-cancelable.
 */
package com.quarorix.sdk.api;

import android.content.DialogInterface;

/**
 * 取消按钮监听
 *
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	final PromptDialogTask task;
	
	CancelClickListener(PromptDialogTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
