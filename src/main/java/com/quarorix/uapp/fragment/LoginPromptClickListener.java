package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

/**
 * Like tap when no blog info exists. It opens the login prompt instead.
 */
class LoginPromptClickListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    LoginPromptClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        fragment.showLoginPrompt();

    }
}
