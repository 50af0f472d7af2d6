/*
 * Tab click listener that records an analytics event for tabs 0 to 3 and then switches the
 * IndexActivity to the tapped tab.
 */
package com.quarorix.uapp.listener;

import android.view.View;

import com.quarorix.uapp.activity.IndexActivity;
import com.quarorix.uapp.util.AppUtils;

public class StatClickListener extends ThrottledClickListener {
    private IndexActivity activity;
    private int tabIndex;

    public StatClickListener(int tabIndex, IndexActivity activity) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    protected void onThrottledClick(View view) {
        // Each of the four known tabs logs its own event name; any other index logs nothing but is
        // still passed to selectFragment.
        switch (tabIndex) {
            case 0:
                AppUtils.trackEvent("文章查看量");
                break;
            case 1:
                AppUtils.trackEvent("归档查看量");
                break;
            case 2:
                AppUtils.trackEvent("分享查看量");
                break;
            case 3:
                AppUtils.trackEvent("关于查看量");
                break;
            default:
                break;
        }

        activity.selectFragment(tabIndex);
    }
}
