/*
 * Runs on the UI thread after HideBarTimerTask posts it, and sets the navigation layout of the
 * task's activity to GONE.
 */
package com.quarorix.uapp.activity;

import android.view.View;

class HideControlsRunnable implements Runnable {

    final HideBarTimerTask task;

    HideControlsRunnable(HideBarTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.navigationLayout.setVisibility(View.GONE);
    }
}
