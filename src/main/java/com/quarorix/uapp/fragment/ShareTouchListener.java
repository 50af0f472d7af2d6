package com.quarorix.uapp.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;

/**
 * A single tap opens the media URL with its text, and is always consumed.
 */
class ShareTouchListener extends BaseTouchListener {

    final PostFragment outer;
    final String text, url;

    ShareTouchListener(PostFragment fragment, String text, String url) {
        super(fragment);
        outer = fragment;
        this.text = text;
        this.url = url;
    }

    @Override
    public boolean onSingleTap(View v, MotionEvent event) {
        AppUtils.openMediaUrl(outer.getActivity(), text, url);
        return true;
    }
}
