/*
 * Nickname link span that keeps ColorLinkSpan's url, color and bold handling; clicking it does
 * exactly what the parent class does.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.widget.ColorLinkSpan;

class NicknameLinkSpan extends ColorLinkSpan {

    final PostFragment outer;

    NicknameLinkSpan(PostFragment fragment, String url, int textColor, boolean bold) {
        super(url, textColor, bold);
        outer = fragment;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
