/*
 * Runnable that QuarorixApiImpl.showDialog posts to its handler thread to build and show a
 * two-button alert using the owner's context. The positive button goes to DownloadClickListener
 * and the negative one to CancelClickListener. Both listeners keep this task so they can reach
 * owner's appId and context.
 */
package com.quarorix.sdk.api;

import android.app.AlertDialog;
import android.app.Dialog;

/**
 * 提示对话框任务，在 HandlerThread 上运行
 *
 */
class PromptDialogTask implements Runnable {

	private final String title;
	private final String message;
	private final String positiveText;
	private final String negativeText;
	final QuarorixApiImpl owner;

	PromptDialogTask(QuarorixApiImpl owner, String title, String message, String positiveText, String negativeText) {
		super();
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	@Override
	public void run() {
		Dialog dialog = new AlertDialog.Builder(owner.context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positiveText,
				new DownloadClickListener(this))
		.setNegativeButton(negativeText,
				new CancelClickListener(this)).create();
		
		// Back presses and outside touches are ignored, so one of the two buttons must close the
		// dialog.
		dialog.setCancelable(false);
		dialog.show();
		
	}
	

}
