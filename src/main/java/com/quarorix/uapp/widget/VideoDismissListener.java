/*
 * Closes the ImageActionDialog when the view it is attached to is clicked.
 */
package com.quarorix.uapp.widget;

import android.view.View;

class VideoDismissListener implements android.view.View.OnClickListener {

	final ImageActionDialog dialog;
	
	VideoDismissListener(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
