/*
 * Handles the menu item that opens the post's blogPageUrl through PostFragment.openLink with a
 * null second argument, after recording an event and closing the popup.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.widget.MenuPopup;

class OpenInAppClickListener implements View.OnClickListener {

    final PostFragment outer;
    final MenuPopup menu;

    OpenInAppClickListener(PostFragment fragment, MenuPopup menu) {
        outer = fragment;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent("在LOFTER里打开查看量");
        menu.dismiss();
        outer.openLink(outer.blogPageUrl, null);
    }
}
