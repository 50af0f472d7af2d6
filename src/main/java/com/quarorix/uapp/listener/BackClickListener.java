/*
 * Click listener that asks the given activity to handle a back press once the throttle lets a tap
 * through.
 */
package com.quarorix.uapp.listener;

import android.app.Activity;
import android.view.View;

public class BackClickListener extends ThrottledClickListener {
    private Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onThrottledClick(View view) {
        activity.onBackPressed();
    }
}
