/*
 * Opens the signed-in user's menu when the bottom-bar avatar is tapped; updateOperateBar installs
 * this listener only while the account has blog info.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class AvatarClickListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    AvatarClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        fragment.showUserMenu();

    }
}
