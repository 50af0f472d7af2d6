package com.quarorix.uapp.listener;

import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Throttled so taps within 500 ms call slidingMenu.toggle() only once.
 */
public class SlidingMenuClickListener extends ThrottledClickListener {
    private SlidingFragmentActivity slidingMenu;

    public SlidingMenuClickListener(SlidingFragmentActivity slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    @Override
    public void onThrottledClick(View v) {
        slidingMenu.toggle();
    }
}
