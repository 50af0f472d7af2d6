/*
 * Posted by PhotoPageChangeListener while the pager scrolls. On the UI thread it makes the
 * navigation layout of the listener's activity visible.
 */
package com.quarorix.uapp.activity;

import android.view.View;

class ShowBarRunnable implements Runnable {
    
    final PhotoPageChangeListener listener;
    
    ShowBarRunnable(PhotoPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.navigationLayout.setVisibility(View.VISIBLE);
    }
}
