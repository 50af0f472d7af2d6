/*
 * Puts the given pull-to-refresh list view into its refreshing state when a tap gets past the
 * throttle.
 */
package com.quarorix.uapp.listener;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Throttled so taps within 500 ms call listView.setRefreshing() only once.
 */
public class RefreshClickListener extends ThrottledClickListener {
    private PullToRefreshListView listView;

    public RefreshClickListener(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onThrottledClick(View view) {
        listView.setRefreshing();
    }
}
