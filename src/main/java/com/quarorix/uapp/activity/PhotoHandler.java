/*
 * Routes messages to the photo viewer: what 0 goes to dispatchImageMessage, what 1 goes to
 * updateBackButton, and other codes are dropped. The activity is held through a WeakReference, so
 * a queued message does not keep it alive. Once the activity is collected, its messages are
 * ignored.
 */
package com.quarorix.uapp.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PhotoHandler extends Handler {

    WeakReference<PhotoViewActivity> activityRef;

    PhotoHandler(PhotoViewActivity photoViewActivity) {
        activityRef = new WeakReference<PhotoViewActivity>(photoViewActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        PhotoViewActivity activity = activityRef.get();
        switch (msg.what) {
            case 0:
                if (activity != null) {
                    activity.dispatchImageMessage(msg);
                }
                break;
            case 1:
                if (activity != null) {
                    activity.updateBackButton(msg);
                }
                break;
            default:
                break;
        }
    }

}
