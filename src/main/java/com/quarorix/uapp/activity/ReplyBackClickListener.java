/*
 * Back button handler for ReplyActivity: hides the soft keyboard tied to the input field, then
 * finishes the activity.
 */
package com.quarorix.uapp.activity;

import android.view.View;

import com.quarorix.uapp.util.KeyboardUtil;

class ReplyBackClickListener implements View.OnClickListener {

    final ReplyActivity activity;

    ReplyBackClickListener(ReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtil.hideKeyboard(activity.inputText, activity);
        activity.finish();
    }
}
