/*
 * Shows the login or join prompt when a signed-out reader taps the comment button, in place of
 * opening a reply.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class LoginPromptCommentListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    LoginPromptCommentListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        fragment.showLoginPrompt();

    }
}
