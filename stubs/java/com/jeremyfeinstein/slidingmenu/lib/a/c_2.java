/*
 * Stand-in for the SlidingMenu library's sliding fragment activity (the library is not served by
 * any registry): a support-v4 FragmentActivity whose content view sits above a behind view in a
 * SlidingMenu. The one-letter names are the names the app's code calls: a(int)
 * setBehindContentView, f() getSlidingMenu, g() toggle.
 */
package com.jeremyfeinstein.slidingmenu.lib.a;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class c_2 extends FragmentActivity {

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

    /** setBehindContentView */
    public void a(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, menu().getMenu(), false);
        menu().getMenu().removeAllViews();
        menu().getMenu().addView(view);
    }

    /** getSlidingMenu */
    public SlidingMenu f() {
        return menu();
    }

    /** toggle */
    public void g() {
        menu().toggle();
    }
}
