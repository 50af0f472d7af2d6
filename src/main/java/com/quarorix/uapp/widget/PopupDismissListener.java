/*
 * Sends clicks on the popup's content view to its animated dismiss, which closes the window only
 * after the hide animation.
 */
package com.quarorix.uapp.widget;

import android.view.View;

class PopupDismissListener implements android.view.View.OnClickListener {

	final BasePopupWindow popup;
	
	PopupDismissListener(BasePopupWindow popup) {
		super();
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		popup.dismiss();
	}
}
