/*
 * Jumps the pager back to the first post when the tips bar is tapped; showItem makes that bar
 * clickable only away from the first page.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

class GotoFirstClickListener implements android.view.View.OnClickListener {
    final PostDetailFragment fragment;

    GotoFirstClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.viewPager.setCurrentItem(0);
    }
}
