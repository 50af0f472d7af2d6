/*
 * Click listener that copies a fixed text to the clipboard through AppUtils, passing the activity
 * and the app's copy message string; the base class throttles taps.
 */
package com.quarorix.uapp.listener;

import android.app.Activity;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

public class CopyClickListener extends ThrottledClickListener {
    private Activity activity;
    private String text;

    public CopyClickListener(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected void onThrottledClick(View view) {
        AppUtils.copyToClipboard(activity, text, activity.getResources().getString(R.string.txt_copy));
    }
}
