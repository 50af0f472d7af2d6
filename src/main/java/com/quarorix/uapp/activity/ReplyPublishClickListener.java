/*
 * Publishes the typed text through AccountManager. Clicks arrive through onThrottledClick of
 * ThrottledClickListener.
 */
package com.quarorix.uapp.activity;

import android.view.View;

import com.quarorix.uapp.io.AccountManager;
import com.quarorix.uapp.listener.ThrottledClickListener;

class ReplyPublishClickListener extends ThrottledClickListener {

    final ReplyActivity activity;

    ReplyPublishClickListener(ReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onThrottledClick(View view) {
        activity.replyContent = activity.inputText.getText().toString();
        // With minLength 1 and maxLength 100, a 1-character or 100-character text is not sent and
        // nothing is shown. Texts of 2 to 99 characters are published.
        if (activity.replyContent.length() > activity.minLength && activity.replyContent.length() < activity.maxLength) {
            AccountManager.getInstance(activity).publishComment(activity.postId, activity.replyToUserId, activity.replyContent, new ReplyPublishCallback(this));
        }
    }
}
