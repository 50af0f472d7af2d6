/*
 * Gives a default menu button its pressed look. On ACTION_DOWN it records the view's bounds in
 * parent coordinates. On ACTION_MOVE it highlights the button once it has been held for more than
 * 150ms, or restores it when the finger leaves those bounds. Any other action restores the normal
 * white and black colours.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

import com.quarorix.uapp1282113.R;

class ActionTouchListener implements OnTouchListener {

	final ActionItem item;
	final View view;
	final Context context;

	private Rect pressedBounds;

	ActionTouchListener(ActionItem item, View view, Context context) {
		this.item = item;
		this.view = view;
		this.context = context;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// These bounds are in the parent's coordinates. A null value means no press is being
			// tracked, so later moves are ignored until the next down.
			pressedBounds = new Rect(view.getLeft(), view.getTop(),
					view.getRight(), view.getBottom());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& pressedBounds != null) {
			// The event's y is relative to the button, so the button's top is added to compare it
			// with the stored rect. For example, with top 50 and bottom 95, y 10 becomes 60, which
			// is inside. The x value is used as given.
			if (!pressedBounds.contains((int) event.getX(),
					(int) event.getY() + view.getTop())) {
				v.setBackgroundResource(R.color.white);
				((Button) v).setTextColor(context.getResources().getColor(
						R.color.black));
				// Clearing the bounds stops the highlight from coming back in this gesture, even
				// if the finger returns.
				pressedBounds = null;
			} else if (event.getEventTime() - event.getDownTime() > 150) {
				v.setBackgroundResource(R.color.popup_hover);
				((Button) v).setTextColor(context.getResources().getColor(
						R.color.popup_text_hover));
			}
		} else {
			v.setBackgroundResource(R.color.white);
			((Button) v).setTextColor(context.getResources().getColor(
					R.color.black));
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}
}
