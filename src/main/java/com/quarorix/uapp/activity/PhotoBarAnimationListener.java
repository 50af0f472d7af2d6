/*
 * Reacts only to the end of the animation, setting the activity's exif view to GONE so that it no
 * longer takes layout space; the start and repeat callbacks do nothing.
 */
package com.quarorix.uapp.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the exif panel once its slide-out animation has ended.
 */
class PhotoBarAnimationListener implements Animation.AnimationListener {

    /**
     * The activity is reached through this listener's activity field.
     */
    final PhotoBarToggleListener listener;

    PhotoBarAnimationListener(PhotoBarToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.activity.exifView.setVisibility(View.GONE);
    }
}
