package com.quarorix.uapp.config;

/**
 * Constants shared by the app: the parts of the user agent, the splash extra key, the swipe edge
 * margin in dp and the fade-in time of post images in ms.
 */
public class AppConfig {
    public static final String deviceUserAgent = "uapp-android/1.0 (Android " + android.os.Build.VERSION.RELEASE + "; ";
    public static final String nullValue = "null";
    public static final String defaultPlatform = "android";
    public static final int swipeEdgeMarginDp = 20;
    public static final String splashSource = "fromSplash";
    public static final int fadeInMillis = 300;
}
