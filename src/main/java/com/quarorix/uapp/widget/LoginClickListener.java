/*
 * Click handler for LoginPopup's login button. It starts a login through the AccountManager
 * instance for this context and then dismisses the popup.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.quarorix.uapp.io.AccountManager;

class LoginClickListener implements OnClickListener {

	final LoginPopup loginPopup;
	final Context context;

	LoginClickListener(LoginPopup loginPopup, Context context) {
		this.loginPopup = loginPopup;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		AccountManager.getInstance(context).login();
		loginPopup.dismiss();
	}
}
