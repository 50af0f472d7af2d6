package com.quarorix.uapp.util;

import android.content.Context;

/**
 * Conversions between dp and pixels with the screen density.
 */
public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** The width, in dp, images are requested at for a content width in pixels. */
    public static int calcImageWidth(Context context, int widthPx) {
        return pxToDp(context, widthPx);
    }
}
