/*
 * Retries the first-page fetch when the no-data message is tapped, swapping that message for the
 * loading spinner while the request runs.
 */
package com.quarorix.uapp.fragment;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
    final PostDetailFragment fragment;

    RetryClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.noDataView.setVisibility(View.GONE);
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.requestPosts(true, false);
    }
}
