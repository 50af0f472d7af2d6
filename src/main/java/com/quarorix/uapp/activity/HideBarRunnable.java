/*
 * Hides the photo viewer's navigation layout when run, using only the activity passed in.
 */
package com.quarorix.uapp.activity;

import android.view.View;

class HideBarRunnable implements Runnable {

    final PhotoViewActivity activity;

    HideBarRunnable(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigationLayout.setVisibility(View.GONE);
    }
}
