/*
 * On click, opens through a view intent a download page whose redirect target ends in the host
 * AboutFragment's blogName.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.util.AppUtils;

class DownloadClickListener implements View.OnClickListener {

	final AboutFragment host;

	DownloadClickListener(AboutFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		String downloadUrl = "http://www.quarorix.com/downloadapp?r=http://www.quarorix.com/blog/"
				+ host.blogName;
		AppUtils.openViewIntent(host.getActivity(), downloadUrl);
	}

}
