package com.quarorix.uapp.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the publish button only while the text is longer than minLength and shorter than
 * maxLength, the lengths that the publish click sends.
 */
class ReplyTextWatcher implements TextWatcher {

    final ReplyActivity activity;

    ReplyTextWatcher(ReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.issueButton.setEnabled(s.length() > activity.minLength && s.length() < activity.maxLength);
    }
}
