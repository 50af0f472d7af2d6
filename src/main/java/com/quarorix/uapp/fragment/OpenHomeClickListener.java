/*
 * Opens the signed-in blog's home page from the user menu and then closes that menu.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.io.model.BlogSelfInfo;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.widget.MenuPopup;

class OpenHomeClickListener implements android.view.View.OnClickListener {
    final PostDetailFragment fragment;
    final BlogSelfInfo info;
    final MenuPopup dialog;

    OpenHomeClickListener(PostDetailFragment fragment, BlogSelfInfo info, MenuPopup dialog) {
        this.fragment = fragment;
        // This is the BlogSelfInfo read when showUserMenu built the menu, so the URL comes from
        // that moment and not from the account at tap time.
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        AppUtils.openQuarorixUrl(fragment.getActivity(), info.getBlogHomeUrl(),
                null);
        dialog.dismiss();

    }
}
