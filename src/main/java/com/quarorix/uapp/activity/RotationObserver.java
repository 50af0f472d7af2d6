/*
 * Reacts to changes of the system auto-rotate setting for the photo viewer. It stores the new
 * value in rotationSetting and updates the requested orientation. With auto-rotate at 0, the
 * activity is held to sensor landscape when its orientation field is 0, and to sensor portrait
 * otherwise. Any other value allows full sensor rotation.
 */
package com.quarorix.uapp.activity;

import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

class RotationObserver extends ContentObserver {

    final PhotoViewActivity activity;

    RotationObserver(PhotoViewActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // If the setting cannot be found, the default 0 is used, which is treated like rotation
        // off.
        activity.rotationSetting = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (activity.rotationSetting == 0) {
            if (activity.orientation == 0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        Log.v("PhotoViewActivity", "rotation_flag:" + activity.rotationSetting);
    }
}
