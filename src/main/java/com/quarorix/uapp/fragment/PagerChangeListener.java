/*
 * Reacts to pager movement. When the pager settles exactly four pages before the end, it fetches
 * older posts. Each page selection records the new index, refreshes the date and go-to-first
 * controls, animates that button when leaving or returning to the first page, and notifies the
 * selected post page.
 */
package com.quarorix.uapp.fragment;

import android.support.v4.view.ViewPager;

class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final PostDetailFragment fragment;

    PagerChangeListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Load more once the pager settles four pages before the end
        if (state == ViewPager.SCROLL_STATE_IDLE
                && fragment.adapter.getCount() - 4 == fragment.viewPager
                .getCurrentItem()) {

            // Example: with 20 pages, settling on index 16 sends the request with keepRefreshing
            // set. The test is an equality, so settling on 15 or 17 does not.
            fragment.requestPosts(false, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The old index is read before the field is overwritten because the animation test below
        // needs both values.
        int previous = fragment.viewPagerPosition;
        fragment.viewPagerPosition = position;
        fragment.showItem(position, false);
        // Only a move from 0 to 1 slides the button in, and any return to 0 slides it out; a jump
        // from 0 straight to 5 animates nothing.
        if (previous == 0 && position == 1) {
            fragment.animateFirstButton(true);
        } else if (previous != 0 && position == 0) {
            fragment.animateFirstButton(false);
        }
        PostFragment current = (PostFragment) fragment.adapter
                .instantiateItem(fragment.viewPager,
                        position);
        if (current != null)
            current.onPageSelected();
    }
}
