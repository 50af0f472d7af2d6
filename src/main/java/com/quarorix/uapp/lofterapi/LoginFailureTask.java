/*
 * Failure action of the login flow: logs the account out, shows a failure toast and closes the
 * activity; the failure paths of the login chain run it.
 */
package com.quarorix.uapp.lofterapi;

import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.util.AppUtils;

class LoginFailureTask implements Runnable {
    final quarorixEntryActivity activity;

    LoginFailureTask(quarorixEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountManager.getInstance(activity).logout();
        AppUtils.sendToast(activity, "登录失败", false);
        activity.finish();
    }
}
