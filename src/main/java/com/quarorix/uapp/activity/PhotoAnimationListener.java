/*
 * Drives the close animation of the photo viewer. At start it hides both bars and the initial
 * page's loading indicator. If that page shows a loaded image, its zoom is reset so the animation
 * plays on it. Otherwise it finishes the activity at once with a fade. In every case the source
 * thumbnail held by the application is made visible again.
 */
package com.quarorix.uapp.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.fragment.PhotoFragment;
import com.quarorix.uapp.widget.photoview.ImageViewTouch;
import com.quarorix.uapp1282113.R;

class PhotoAnimationListener implements Animation.AnimationListener {

    final PhotoViewActivity activity;

    PhotoAnimationListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Fill-after keeps the view at the animation's last frame once it ends, instead of
        // snapping back.
        animation.setFillAfter(true);
        activity.navigationLayout.setVisibility(View.GONE);
        activity.backNavButton.setVisibility(View.GONE);
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) activity.pager.getAdapter();
        // The page at initialIndex is used, not the current one. getFragmentAt returns null when
        // no tag was recorded for it, which sends control to the finish branch below.
        PhotoFragment fragment = adapter.getFragmentAt(activity.initialIndex);

        ImageViewTouch imageView = null;
        if (fragment != null) {
            imageView = fragment.getImageView();
            fragment.setLoadingHidden(true);
        }

        // A loaded image has its zoom reset while the animation runs. A photo still showing the
        // default, or with no page made yet, closes at once with a fade, and the source icon is
        // shown again.
        if (fragment != null && !fragment.isShowingDefault()) {
            imageView.reset();
        } else {
            ImageView icon = UAppApplication.getInstance().getImageView();
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }
            activity.finish();
            activity.overridePendingTransition(R.anim.hold, R.anim.fade_out);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView icon = UAppApplication.getInstance().getImageView();
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }
}
