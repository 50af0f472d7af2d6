/*
 * Logs the reader out from the user menu and returns the bottom bar to its signed-out state.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.widget.MenuPopup;

class LogoutClickListener implements android.view.View.OnClickListener {
    final PostDetailFragment fragment;
    final MenuPopup dialog;

    LogoutClickListener(PostDetailFragment fragment, MenuPopup dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        fragment.userManager.logout();
        // Rebuilding the bar after logout switches the avatar to the app icon and points all four
        // buttons at the login prompt; the like icon is then reset and the menu closed.
        fragment.updateOperateBar();
        fragment.updateLikeIcon(false);
        dialog.dismiss();

    }
}
