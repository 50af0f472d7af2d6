/*
 * Opens the reply UI of the post on screen when the comment button is tapped by a signed-in
 * reader.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class CommentClickListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    CommentClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        int position = fragment.viewPager.getCurrentItem();
        // The page is looked up at the pager's current index on each tap, so the action goes to
        // the post on screen; a null result is ignored.
        PostFragment item = (PostFragment) fragment.adapter
                .instantiateItem(fragment.viewPager, position);
        if (item != null)
            item.openReply();

    }
}
