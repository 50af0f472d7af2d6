/*
 * Base click listener that drops taps arriving within MIN_INTERVAL ms of the last accepted one and
 * passes the rest to onThrottledClick.
 */
package com.quarorix.uapp.listener;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final int MIN_INTERVAL = 500;
    /**
     * Starts at construction time, so taps in the first 500 ms after creation are dropped too.
     */
    private volatile long lastClickTime = System.currentTimeMillis();

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < MIN_INTERVAL) {
            return;
        }

        lastClickTime = currentTime;
        onThrottledClick(v);
    }

    protected abstract void onThrottledClick(View v);
}
