/*
 * Gives a red row its pressed look. It follows the same down, move and other-action steps as
 * ActionTouchListener, but changes only the background, so the red text colour stays put.
 */
package com.quarorix.uapp.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.quarorix.uapp1282113.R;

class RedTouchListener implements OnTouchListener {

	final RedItem item;
	final View view;

	private Rect pressedBounds;

	RedTouchListener(RedItem item, View view) {
		this.item = item;
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedBounds = new Rect(view.getLeft(), view.getTop(),
					view.getRight(), view.getBottom());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& pressedBounds != null) {
			// The touch y is shifted by the view's top so it can be compared with bounds taken in
			// parent coordinates.
			if (!pressedBounds.contains((int) event.getX(),
					(int) event.getY() + view.getTop())) {
				v.setBackgroundResource(R.color.white);
				pressedBounds = null;
			} else if (event.getEventTime() - event.getDownTime() > 150) {
				v.setBackgroundResource(R.color.popup_hover);
			}
		} else {
			v.setBackgroundResource(R.color.white);
		}
		// Returning false lets the click listener still fire.
		return false;
	}
}
