/*
 * Reports whether the device's Android API level is below 14.
 */
package com.quarorix.uapp.util;

import android.os.Build;

public class AndroidCompat {
	
	public static boolean isLegacySdk() {
		return Build.VERSION.SDK_INT < 14;
	}
	
}
