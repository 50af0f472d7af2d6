/*
 * Sends a tap from the archive nav bar to the activity's back handling; onCreateView passes it
 * only for a fragment opened at a post.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

import com.quarorix.uapp.listener.ThrottledClickListener;

class BackClickListener extends ThrottledClickListener {
    final PostDetailFragment fragment;

    BackClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onThrottledClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
