/*
 * Menu action that dismisses the popup and saves the current photo on a new SaveImageThread,
 * keeping the export off the UI thread.
 */
package com.quarorix.uapp.activity;

import android.view.View;

class SaveImageClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;

    SaveImageClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuPopup.dismiss();

        new SaveImageThread(this).start();
    }
}
