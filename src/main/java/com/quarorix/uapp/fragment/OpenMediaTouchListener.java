package com.quarorix.uapp.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;

/**
 * A single tap opens the media URL for the video and its cover image, and is always consumed.
 */
class OpenMediaTouchListener extends BaseTouchListener {

    final PostFragment outer;
    final String videoUrl, imageUrl;

    OpenMediaTouchListener(PostFragment fragment, String videoUrl, String imageUrl) {
        super(fragment);
        outer = fragment;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean onSingleTap(View v, MotionEvent event) {
        AppUtils.openMediaUrl(outer.getActivity(), videoUrl, imageUrl);
        return true;
    }
}
