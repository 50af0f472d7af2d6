/*
 * Gives pressed feedback on an AboutFragment avatar by changing its alpha during a touch on the
 * view.
 */
package com.quarorix.uapp.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

// Dims the avatar while a touch stays inside the pressed view.
class TouchAlphaListener implements View.OnTouchListener {
    final AboutFragment fragment;

	TouchAlphaListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	private Rect touchBounds;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The bounds are taken in parent coordinates from the view's position at the moment of
			// the press.
			touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(),
					v.getBottom());
			// An alpha of 127 is about half of the fully opaque 255.
			fragment.avatar.setAlpha(127);

		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& touchBounds != null) {

			// Event coordinates are relative to the view, so adding left and top puts them in the
			// same parent coordinates as touchBounds. Example: x 10 on a view at left 100 gives
			// 110.
			int x = (int) event.getX() + touchBounds.left;
			int y = (int) event.getY() + touchBounds.top;

			if (!touchBounds.contains(x, y)) {
				// Clearing the bounds makes later moves fall through until the next press.
				touchBounds = null;
				fragment.avatar.setAlpha(255);
			}

		} else {
			// Up, cancel and any other action restore full opacity.
			fragment.avatar.setAlpha(255);
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}

}
