package com.quarorix.uapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quarorix.uapp.config.AppConfig;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DisplayUtils;

/**
 * Base activity that goes back when a mostly horizontal rightward drag that starts near the left
 * edge ends in a fling.
 */
public class SwipeBackActivity extends FragmentActivity {

    private GestureDetector gestureDetector;

    /**
     * Set once a drag qualifies as a swipe. Cleared on every ACTION_DOWN and read by
     * SwipeGestureListener on fling.
     */
    boolean swiping;

    private int screenWidth;

    private float downX;

    private float downY;

    private float deltaX, deltaY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.screenWidth = AppUtils.getScreenWidth(this);
        this.gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
    }

    // A mostly horizontal rightward drag that starts near the left edge is taken as a swipe back.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, including those consumed below, so it can still report
        // the fling.
        this.gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (this.swiping) {
                // The end of a swipe is swallowed, so child views don't treat it as a click.
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Leftward movement counts as zero.
            this.deltaX = event.getX() - downX < 0 ? 0 : event.getX() - downX;
            this.deltaY = Math.abs(event.getY() - downY);
            // For example, on a 1080px-wide screen the drag must pass 32.4px to the right and be
            // more horizontal than vertical.
            if (downX < DisplayUtils.dpToPx(this, AppConfig.edgeMarginDp)
                    && deltaX > 0.03f * screenWidth
                    && deltaY < deltaX) {
                this.swiping = true;
            }
            if (this.swiping) {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            this.downY = event.getY();
            this.deltaX = 0;
            this.deltaY = 0;
            this.swiping = false;
        }
        return super.dispatchTouchEvent(event);
    }

}
