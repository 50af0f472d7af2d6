package com.quarorix.uapp.listener;

import android.view.View;

/**
 * Throttled so taps within 500 ms call slidingMenu.g() only once.
 */
public class SlidingMenuClickListener extends ThrottledClickListener {
    private com.jeremyfeinstein.slidingmenu.lib.a.c_2 slidingMenu;

    public SlidingMenuClickListener(com.jeremyfeinstein.slidingmenu.lib.a.c_2 slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    @Override
    public void onThrottledClick(View v) {
        slidingMenu.g();
    }
}
