package com.quarorix.uapp.activity;

import android.util.Log;

import com.quarorix.uapp.util.ImageCallback;

/**
 * Forwards a large-image load result to the activity, along with the request's parameters.
 */
class PhotoLoadCallback implements ImageCallback {

    final PhotoViewActivity activity;

    final int index;

    final int page;

    final int mode;

    final boolean fullScreen;

    PhotoLoadCallback(PhotoViewActivity activity, int index, int page, int mode, boolean fullScreen) {
        this.activity = activity;
        this.index = index;
        this.page = page;
        this.mode = mode;
        this.fullScreen = fullScreen;
    }

    @Override
    public boolean isCancelled() {
        // Never cancelled, so every load reports back.
        return false;
    }

    @Override
    public void onFailure(int status, String url) {
        // A failure goes down the same path as success, with a null image.
        activity.sendImageMessage(this.index, this.page, null, this.mode, this.fullScreen, true);
    }

    @Override
    public void onLoaded(Object image, String url) {
        Log.d("PhotoViewActivity", "显示大图");
        activity.sendImageMessage(this.index, this.page, image, this.mode, this.fullScreen, true);
    }
}
