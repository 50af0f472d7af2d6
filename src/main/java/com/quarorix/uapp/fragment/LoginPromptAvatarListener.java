/*
 * Shows the login or join prompt when a signed-out reader taps the avatar; updateOperateBar
 * installs it while no blog info exists.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class LoginPromptAvatarListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    LoginPromptAvatarListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        fragment.showLoginPrompt();

    }
}
