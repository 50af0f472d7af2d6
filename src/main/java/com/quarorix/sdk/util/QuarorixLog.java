/*
 * Thin wrapper over android.util.Log that tags each message with QUARORIX.SDK. plus the caller's
 * simple class name, e.g. QUARORIX.SDK.QuarorixApiImpl.
 */
package com.quarorix.sdk.util;

import android.util.Log;

/**
 * log
 */
public final class QuarorixLog {


    public static void info(Class clss, String msg) {

            Log.i("QUARORIX.SDK." + clss.getSimpleName(), msg);

    }

    public static void error(Class clss, String msg, Throwable te) {

            // A null throwable falls back to the message-only overload.
            if (te != null) {
                Log.e("QUARORIX.SDK." + clss.getSimpleName(), msg, te);
            } else {
                Log.e("QUARORIX.SDK." + clss.getSimpleName(), msg);
            }

    }
}
