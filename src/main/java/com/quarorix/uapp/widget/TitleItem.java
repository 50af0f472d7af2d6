/*
 * A menu heading row. Its default button is shorter, at 25dp, and has smaller 14sp text in the
 * title colour. It gets no touch highlight. MenuPopup still attaches its listener if one was
 * given.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;

import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp1282113.R;

class TitleItem extends ActionItem {

	public TitleItem(String text, OnClickListener listener) {
		super(text, listener);
	}

	@Override
	public View createView(Context context) {
		View view;
		if (customView != null) {
			view = customView;
		} else {
			Button button = new Button(context);
			button.setBackgroundResource(R.color.white);
			button.setText(text);
			button.setTextColor(context.getResources().getColor(
					R.color.popup_title_text));
			// This is smaller than the 16sp used by the other rows.
			button.setTextSize(14);
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			view = button;
		}
		return view;
	}

	@Override
	public LayoutParams createLayoutParams(Context context) {
		LayoutParams layoutParams;
		if (customView != null) {
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			// A 25dp height, converted to pixels, against 45dp for normal rows.
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
					DisplayUtils.dpToPx(context, 25.0F));
		}
		return layoutParams;
	}

	@Override
	public void attachTouchListener(View view, Context context) {
		// Leaving this empty means heading rows never show the pressed colours.
		return;
	}
}
