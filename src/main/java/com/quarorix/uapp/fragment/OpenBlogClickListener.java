/*
 * Opens a blog's site in the app by turning the blog name into a subdomain of a fixed http host,
 * then handing that URL to AppUtils with a null third argument.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.util.AppUtils;

class OpenBlogClickListener implements View.OnClickListener {

    final PostFragment outer;
    final String blogName;

    OpenBlogClickListener(PostFragment fragment, String blogName) {
        outer = fragment;
        this.blogName = blogName;
    }

    @Override
    public void onClick(View v) {
        String url = "http://" + blogName + ".quarorix.com";

        AppUtils.openQuarorixUrl(outer.getActivity(), url, null);
    }
}
