/*
 * Stand-in for the SlidingMenu library's sliding fragment activity (the library is not served by
 * any registry): a support-v4 FragmentActivity whose content view sits above a behind view in a
 * SlidingMenu, with only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    private SlidingMenu menu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            super.setContentView(slidingMenu);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, menu().getContent(), false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        menu().getContent().removeAllViews();
        menu().getContent().addView(view, params);
    }

    public void setBehindContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, menu().getMenu(), false);
        menu().getMenu().removeAllViews();
        menu().getMenu().addView(view);
    }

    public SlidingMenu getSlidingMenu() {
        return menu();
    }

    public void toggle() {
        menu().toggle();
    }
}
