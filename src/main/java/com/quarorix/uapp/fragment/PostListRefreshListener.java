/*
 * Connects the pull gestures to requestPosts. Pulling down at the start fetches the newest page at
 * offset 0, and pulling up at the end fetches posts older than the last loaded one. Neither passes
 * keepRefreshing.
 */
package com.quarorix.uapp.fragment;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PostListRefreshListener
        implements
        PullToRefreshBase.OnRefreshListener2<ViewPager> {
    final PostDetailFragment fragment;

    PostListRefreshListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ViewPager> refreshView) {
        fragment.requestPosts(true, false);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ViewPager> refreshView) {
        fragment.requestPosts(false, false);
    }

}
