/*
 * Joins model, OS version, screen size and language, in that order, into one line separated by ";
 * ".
 */
package com.quarorix.uapp.util;

import android.content.Context;

import com.ixredor.core.DeviceInfo;

/**
 * The device description sent with crash reports.
 */
public class DeviceUtils {
    public static String getDeviceInfo(Context context) {
        return DeviceInfo.getModel() + "; " + DeviceInfo.getOsVersion() + "; "
                + DeviceInfo.getScreenSize(context) + "; " + DeviceInfo.getLanguage();
    }
}
