/*
 * Keeps the photo viewer in step with paging. Selecting a page records its fragment on the pager
 * and tells the activity. It also allows sensor rotation when the stored rotation setting is 1.
 * Scrolling shows a hidden navigation bar, and when scrolling goes idle a HideBarTimerTask hides
 * it after 2000 ms; any new scroll cancels that pending task.
 */
package com.quarorix.uapp.activity;

import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quarorix.uapp.fragment.PhotoFragment;

class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final PhotoViewActivity activity;

    PhotoPageChangeListener(PhotoViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) activity.pager.getAdapter();
        // May be null when the adapter has not yet recorded a tag for this position.
        PhotoFragment fragment = adapter.getFragmentAt(position);
        // The current fragment is set before the activity handles the new page.
        activity.pager.setCurrentFragment(fragment);
        activity.onPageSelected(position);
        if (activity.rotationSetting == 1) {
            // allow rotate
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (activity.navigationLayout.getVisibility() != View.VISIBLE) {
            activity.navigationLayout.post(new ShowBarRunnable(this));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // A new task is made on every idle state, because a TimerTask that was cancelled or
            // already scheduled cannot be scheduled again.
            activity.hideTask = new HideBarTimerTask(activity);
            activity.timer.schedule(activity.hideTask, 2000);
        } else {
            if (activity.hideTask != null)
                activity.hideTask.cancel();
        }
    }
}
