/*
 * Forwards double taps and confirmed single taps from a GestureDetector to the owning
 * GestureTouchListener, together with the view that owner last recorded in onTouch.
 */
package com.quarorix.uapp.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureForwarder extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchListener owner;

    GestureForwarder(GestureTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return owner.onDoubleTap(owner.targetView, e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return owner.onSingleTap(owner.targetView, e);
    }
}
