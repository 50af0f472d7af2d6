/*
 * Shares a recommendation message through AppUtils.shareText, built from the app nickname cut by
 * StreamUtils.truncate to 17 and the download URL given at construction.
 */
package com.quarorix.uapp.listener;

import android.app.Activity;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.StreamUtils;

public class ShareClickListener extends ThrottledClickListener {
    private Activity activity;
    private String shareUrl;

    public ShareClickListener(Activity activity, String shareUrl) {
        this.activity = activity;
        this.shareUrl = shareUrl;
    }

    @Override
    protected void onThrottledClick(View view) {
        // Built on each tap, so a nickname that changes after construction is picked up.
        StringBuilder shareMsg = new StringBuilder()
                .append("【推荐应用】")
                .append("《")
                .append(StreamUtils.truncate(AppUtils.getNickname(), 17))
                .append("》 for Android，下载：")
                .append(shareUrl);
        AppUtils.shareText(activity, shareMsg.toString());
    }
}
