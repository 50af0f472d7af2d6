/*
 * Opens IndexActivity with the AppConfig.splashSource extra set to true, then finishes the splash
 * screen so it does not stay on the back stack.
 */
package com.quarorix.uapp.activity;

import android.content.Intent;

import com.quarorix.uapp.config.AppConfig;

class SplashJumpTask implements Runnable {

    final SplashActivity activity;

    SplashJumpTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, IndexActivity.class);
        intent.putExtra(AppConfig.splashSource, true);
        activity.startActivity(intent);
        activity.finish();
    }
}
