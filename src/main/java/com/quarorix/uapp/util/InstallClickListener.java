/*
 * Handles the update dialog's install button by passing the static UpdateChecker.updateUrl, which
 * UpdateCheckTask set from the server reply, to AppUtils.openViewIntent.
 */
package com.quarorix.uapp.util;

import android.content.Context;
import android.content.DialogInterface;

class InstallClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;
	final Context context;

	InstallClickListener(UpdateChecker owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppUtils.openViewIntent(this.context, UpdateChecker.updateUrl);
	}
}
