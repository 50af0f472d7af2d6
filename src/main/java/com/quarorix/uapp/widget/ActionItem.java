/*
 * Builds one row of the popup menu and decides how it is sized and how it reacts to touch.
 * MenuPopup calls createView, createLayoutParams and then attachTouchListener on the same item, in
 * that order, for each row it adds. When customView is set, that view is used as is. Otherwise a
 * plain centred Button showing text is built.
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

class ActionItem {

	String text;
	View customView;
	OnClickListener listener;

	ActionItem(String text, OnClickListener listener) {
		this.text = text;
		this.listener = listener;
	}

	/**
	 * Returns customView unchanged when present. Otherwise it builds a new Button with a white
	 * background, black 16sp text and no padding.
	 */
	public View createView(Context context) {
		View view;
		if (customView != null) {
			view = customView;
		} else {
			Button button = new Button(context);
			button.setBackgroundResource(R.color.white);
			button.setText(text);
			button.setTextColor(context.getResources().getColor(R.color.black));
			button.setTextSize(16);
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			view = button;
		}
		return view;
	}

	/**
	 * A custom view takes the height it asks for. A default button gets a fixed 45dp height
	 * converted to pixels.
	 */
	public LayoutParams createLayoutParams(Context context) {
		LayoutParams layoutParams;
		if (customView != null) {
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
					DisplayUtils.dpToPx(context, 45.0F));
		}
		return layoutParams;
	}

	/**
	 * Only default buttons get the press-highlight listener. A custom view keeps whatever touch
	 * handling it already has.
	 */
	public void attachTouchListener(View view, Context context) {
		if (customView != null) {

		} else {
			view.setOnTouchListener(new ActionTouchListener(this, view, context));
		}
	}
}
