/*
 * Positive-button handler for PromptDialogTask's dialog: it opens a download page in whatever app
 * handles ACTION_VIEW, with the owner's appId spliced into the query, then closes the dialog.
 */
package com.quarorix.sdk.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载按钮监听器
 *
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
	
	final PromptDialogTask task;

	DownloadClickListener(PromptDialogTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Uri uri = Uri
				.parse("http://www.app-download.example/app/QRCodedownload?act=qb"
						+ task.owner.appId + "_20140805_01");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		// owner.context need not be an Activity, and starting an activity from a non-Activity
		// context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		task.owner.context.startActivity(intent);
		dialog.cancel();
	}

}
