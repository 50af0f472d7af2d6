/*
 * Handles the update dialog's ignore button by storing the offered version code under
 * IGNORE_NEW_VERSION, so UpdateCheckTask no longer offers that version or any lower one.
 */
package com.quarorix.uapp.util;

import android.content.DialogInterface;

class IgnoreVersionListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;
	final String versionCode;

	IgnoreVersionListener(UpdateChecker owner, String versionCode) {
		this.owner = owner;
		this.versionCode = versionCode;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.settings.putString("IGNORE_NEW_VERSION",
				this.versionCode);
	}
}
