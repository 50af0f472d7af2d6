package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class ShareClickListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    ShareClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        // Forwards the share action to the post fragment at the current page. Nothing happens if
        // none is returned.
        int position = fragment.viewPager.getCurrentItem();
        PostFragment item = (PostFragment) fragment.adapter
                .instantiateItem(fragment.viewPager, position);
        if (item != null)
            item.showShareMenu();

    }
}
