/*
 * Success action of the login flow, run once the blog info has loaded: shows a success toast and
 * closes the activity.
 */
package com.quarorix.uapp.lofterapi;

import com.quarorix.uapp.util.AppUtils;

class LoginSuccessTask implements Runnable {
    final quarorixEntryActivity activity;

    LoginSuccessTask(quarorixEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.sendToast(activity, "登录成功", true);
        activity.finish();
    }
}
