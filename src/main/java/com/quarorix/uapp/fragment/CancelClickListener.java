/*
 * Closes the user menu without any other action; showUserMenu passes in the same MenuPopup that
 * this item belongs to, so the item dismisses its own menu.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.widget.MenuPopup;

class CancelClickListener implements android.view.View.OnClickListener {
    final PostDetailFragment fragment;
    final MenuPopup dialog;

    CancelClickListener(PostDetailFragment fragment, MenuPopup dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
