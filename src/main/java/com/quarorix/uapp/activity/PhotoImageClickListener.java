/*
 * Slides the EXIF panel out and hides it when the photo is tapped. This happens only if more than
 * delayMs has passed since lastChangeTime.
 */
package com.quarorix.uapp.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.quarorix.uapp1282113.R;

class PhotoImageClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;

    PhotoImageClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastChangeTime > activity.delayMs) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_to_coord);
            animation.setInterpolator(new LinearInterpolator());
            activity.exifView.startAnimation(animation);
            activity.exifView.setVisibility(View.GONE);
        }
        // The time is stamped on every click, even ignored ones. So taps that keep coming closer
        // together than delayMs never act; for example, with delayMs 500, taps every 300 ms are
        // all ignored after the first.
        activity.lastChangeTime = System.currentTimeMillis();
    }
}
