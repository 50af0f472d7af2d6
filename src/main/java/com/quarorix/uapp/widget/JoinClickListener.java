/*
 * Click handler for JoinPopup's join button. It opens a fixed web address through
 * AppUtils.openQuarorixUrl and then dismisses the popup.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.quarorix.uapp.util.AppUtils;

class JoinClickListener implements OnClickListener {

	final JoinPopup joinPopup;
	final Context context;

	JoinClickListener(JoinPopup joinPopup, Context context) {
		this.joinPopup = joinPopup;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		AppUtils.openQuarorixUrl(context,
				"http://www.quarorix.com", null);
		joinPopup.dismiss();
	}
}
