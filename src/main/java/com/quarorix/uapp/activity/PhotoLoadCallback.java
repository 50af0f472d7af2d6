/*
 * Carries one page's image load back to the photo viewer. On success or failure it calls
 * sendImageMessage with the stored position, hash, original width and GIF flag, passing the image
 * or null. The last argument is true in both cases.
 */
package com.quarorix.uapp.activity;

import android.util.Log;

import com.quarorix.uapp.util.ImageCallback;

class PhotoLoadCallback implements ImageCallback {

    final PhotoViewActivity activity;

    final int position;

    final int hash;

    final int originalWidth;

    final boolean isGif;

    PhotoLoadCallback(PhotoViewActivity activity, int position, int hash, int originalWidth, boolean isGif) {
        this.activity = activity;
        this.position = position;
        this.hash = hash;
        this.originalWidth = originalWidth;
        this.isGif = isGif;
    }

    @Override
    public boolean isCancelled() {
        // Loads using this callback are never reported as cancelled.
        return false;
    }

    @Override
    public void onFailure(int status, String url) {
        activity.sendImageMessage(this.position, this.hash, null, this.originalWidth, this.isGif, true);
    }

    @Override
    public void onLoaded(Object image, String url) {
        Log.d("PhotoViewActivity", "显示大图");
        activity.sendImageMessage(this.position, this.hash, image, this.originalWidth, this.isGif, true);
    }
}
