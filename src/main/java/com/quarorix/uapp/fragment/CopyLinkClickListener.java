/*
 * Handles the "copy link" item of a post menu: it records an event, closes the popup, then copies
 * the fragment's blogPageUrl to the clipboard along with the R.string.txt_copy text.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;
import com.quarorix.uapp.widget.MenuPopup;

class CopyLinkClickListener implements View.OnClickListener {

    final PostFragment outer;
    final MenuPopup menu;

    CopyLinkClickListener(PostFragment fragment, MenuPopup menu) {
        outer = fragment;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent("复制链接");

        // The popup is dismissed before the copy, so it closes even if the clipboard step throws.
        menu.dismiss();
        AppUtils.copyToClipboard(outer.getActivity(), outer.blogPageUrl,
                outer.getActivity().getResources().getString(R.string.txt_copy));
    }
}
