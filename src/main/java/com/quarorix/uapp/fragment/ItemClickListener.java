package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.widget.ColorLinkSpan;

/**
 * Keeps the fragment reference; clicks behave exactly as in ColorLinkSpan.
 */
class ItemClickListener extends ColorLinkSpan {

    final PostFragment outer;

    ItemClickListener(PostFragment fragment, String url, int itemId, boolean isQuarorixUrl) {
        super(url, itemId, isQuarorixUrl);
        outer = fragment;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
