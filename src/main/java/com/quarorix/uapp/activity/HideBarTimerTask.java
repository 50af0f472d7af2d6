/*
 * Timer task that hides the photo viewer's navigation bar by posting a HideControlsRunnable to the
 * layout, so the view change runs on the UI thread.
 */
package com.quarorix.uapp.activity;

import java.util.TimerTask;

class HideBarTimerTask extends TimerTask {

    final PhotoViewActivity activity;

    HideBarTimerTask(PhotoViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigationLayout.post(new HideControlsRunnable(this));
    }
}
