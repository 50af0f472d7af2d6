/*
 * A menu row that sits 5dp below the row above it. It uses the same sizes and look as ActionItem.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.View.OnClickListener;
import android.widget.LinearLayout.LayoutParams;

import com.quarorix.uapp.util.DisplayUtils;

class CancelItem extends ActionItem {

	public CancelItem(String text, OnClickListener listener) {
		super(text, listener);
	}

	@Override
	public LayoutParams createLayoutParams(Context context) {
		LayoutParams layoutParams;
		if (customView != null) {
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
					DisplayUtils.dpToPx(context, 45.0F));
		}
		// The 5dp top margin is added in both branches, so a custom view is spaced down as well.
		// MenuPopup also skips the divider before this row.
		layoutParams.setMargins(0, DisplayUtils.dpToPx(context, 5.0F), 0, 0);
		return layoutParams;
	}

}
