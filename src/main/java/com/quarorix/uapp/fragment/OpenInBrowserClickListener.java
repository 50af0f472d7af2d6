package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.widget.MenuPopup;

class OpenInBrowserClickListener implements View.OnClickListener {

    final PostFragment outer;
    final MenuPopup menu;

    OpenInBrowserClickListener(PostFragment fragment, MenuPopup menu) {
        outer = fragment;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Unlike OpenInAppClickListener, the post URL goes to an external view intent instead of
        // openLink.
        AppUtils.trackEvent("浏览器打开");
        menu.dismiss();
        AppUtils.openViewIntent(outer.getActivity(), outer.blogPageUrl);
    }
}
