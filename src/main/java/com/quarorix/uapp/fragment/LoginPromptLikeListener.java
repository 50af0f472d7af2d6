/*
 * Shows the login or join prompt when a signed-out reader taps the like button, in place of
 * toggling a like.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class LoginPromptLikeListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    LoginPromptLikeListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        fragment.showLoginPrompt();

    }
}
