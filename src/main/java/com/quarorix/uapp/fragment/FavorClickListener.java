/*
 * Toggles the like on the post on screen when a signed-in reader taps the like button.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class FavorClickListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    FavorClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        int position = fragment.viewPager.getCurrentItem();
        // The page is looked up at the current index on each tap rather than kept, and a null
        // result does nothing.
        PostFragment item = (PostFragment) fragment.adapter
                .instantiateItem(fragment.viewPager, position);
        if (item != null)
            item.toggleLike();

    }
}
