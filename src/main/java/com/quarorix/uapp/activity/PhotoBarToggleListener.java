/*
 * Toggles the EXIF panel of the photo viewer on click. A hidden panel first asks the activity to
 * load EXIF, then becomes visible and slides in. A shown panel slides out, and a
 * PhotoBarAnimationListener built on this listener gets that animation's callbacks.
 */
package com.quarorix.uapp.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.quarorix.uapp1282113.R;

class PhotoBarToggleListener implements View.OnClickListener {

    final PhotoViewActivity activity;

    PhotoBarToggleListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // show exif information
        if (activity.exifView.getVisibility() == View.GONE) {
            activity.loadExif();

            activity.exifView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_from_coord);
            animation.setInterpolator(new LinearInterpolator());
            activity.exifView.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_to_coord);
            animation.setInterpolator(new LinearInterpolator());
            activity.exifView.startAnimation(animation);
            // This branch never changes the panel's visibility itself, unlike the show branch,
            // which sets VISIBLE before animating.
            animation.setAnimationListener(new PhotoBarAnimationListener(this));
        }
    }
}
