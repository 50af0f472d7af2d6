/*
 * Touch listener that feeds each event to a GestureDetector and turns its taps into onDoubleTap
 * and onSingleTap calls for subclasses to override; both return false by default, leaving the tap
 * unhandled.
 */
package com.quarorix.uapp.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quarorix.uapp.UAppApplication;

public abstract class GestureTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    View targetView;

    public GestureTouchListener() {
        gestureDetector = new GestureDetector(UAppApplication.getInstance(), new GestureForwarder(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Stored before the detector runs so the forwarder can pass this view to the tap
        // callbacks.
        targetView = v;
        return gestureDetector.onTouchEvent(ev);
    }

    public boolean onDoubleTap(View view, MotionEvent ev) {
        return false;
    }

    public boolean onSingleTap(View view, MotionEvent ev) {
        return false;
    }
}
