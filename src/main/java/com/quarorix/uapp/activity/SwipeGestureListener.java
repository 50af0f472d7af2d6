/*
 * Gesture callback for SwipeBackActivity. A fling while the activity's swiping flag is set calls
 * onBackPressed and is reported handled. Any other fling falls back to the default handling, which
 * returns false.
 */
package com.quarorix.uapp.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipeBackActivity activity;

    SwipeGestureListener(SwipeBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        if (activity.swiping) {
            activity.onBackPressed();
            return true;
        } else {
            result = super.onFling(e1, e2, velocityX, velocityY);
        }
        return result;
    }
}
