/*
 * Opens or closes the sliding menu of the given activity on each tap that gets past the throttle.
 */
package com.quarorix.uapp.listener;

import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Throttled so taps within 500 ms call activity.toggle() only once.
 */
public class SlidingMenuClickListener extends ThrottledClickListener {
    private SlidingFragmentActivity activity;

    public SlidingMenuClickListener(SlidingFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.toggle();
    }
}
