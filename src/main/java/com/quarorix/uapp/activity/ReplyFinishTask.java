/*
 * Runs after a successful publish. It reaches ReplyActivity through the callback and its click
 * listener, hides the keyboard from the input field, and finishes the activity.
 */
package com.quarorix.uapp.activity;

import com.quarorix.uapp.util.KeyboardUtil;

class ReplyFinishTask implements Runnable {

    final ReplyPublishCallback callback;

    ReplyFinishTask(ReplyPublishCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        KeyboardUtil.hideKeyboard(callback.outer.activity.inputText, callback.outer.activity);
        callback.outer.activity.finish();
    }
}
