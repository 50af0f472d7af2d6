/*
 * A menu row whose default button draws its text in the red-text colour. Its pressed highlight
 * changes only the background, through RedTouchListener. Sizing is inherited from ActionItem.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.quarorix.uapp1282113.R;

class RedItem extends ActionItem {

	public RedItem(String text, OnClickListener listener) {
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
			// This is the only difference from ActionItem.createView. The size, padding and
			// gravity are the same.
			button.setTextColor(context.getResources().getColor(
					R.color.popup_red_text));
			button.setTextSize(16);
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			view = button;
		}
		return view;
	}

	@Override
	public void attachTouchListener(View view, Context context) {
		if (customView != null) {

		} else {
			// No context is passed, because this listener never resets the text colour.
			view.setOnTouchListener(new RedTouchListener(this, view));
		}
	}
}
