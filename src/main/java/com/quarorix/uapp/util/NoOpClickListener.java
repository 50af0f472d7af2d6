/*
 * Handles the update dialog's ignore-once button by doing nothing, so the next check offers the
 * same version again.
 */
package com.quarorix.uapp.util;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	NoOpClickListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
