/*
 * Shows the login or join prompt when a signed-out reader taps the share button, in place of the
 * share menu.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class LoginPromptShareListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    LoginPromptShareListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        fragment.showLoginPrompt();

    }
}
