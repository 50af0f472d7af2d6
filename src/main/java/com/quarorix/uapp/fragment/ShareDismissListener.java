package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.widget.MenuPopup;

/**
 * Closes the popup before sharing, then shares text built from the owner's postJson.
 */
class ShareDismissListener implements View.OnClickListener {
	final PostFragment owner;
	final MenuPopup popup;

	ShareDismissListener(PostFragment fragment, MenuPopup menuPopup) {
		owner = fragment;
		popup = menuPopup;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent("点击分享按钮量");
		popup.dismiss();
		String shareText = AppUtils.buildShareText(owner.postJson);
		AppUtils.shareText(owner.getActivity(), shareText);
	}
}
