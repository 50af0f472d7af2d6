/*
 * Base gesture listener tied to a PostFragment; it consumes double taps by returning true without
 * doing anything, and AudioTouchListener adds single-tap handling on top.
 */
package com.quarorix.uapp.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.quarorix.uapp.listener.GestureTouchListener;

class BaseTouchListener extends GestureTouchListener {
	final PostFragment owner;

	BaseTouchListener(PostFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onDoubleTap(View view, MotionEvent e) {
		return true;
	}
}
