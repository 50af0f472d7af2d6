/*
 * Public entry point that builds the SDK object and returns it as the QuarorixApi interface, since
 * QuarorixApiImpl's constructor is protected.
 */
package com.quarorix.sdk.api;

import android.content.Context;

/**
 * factory
 */
public class QuarorixApiFactory {



    public static QuarorixApi create(Context context,String appId) {
        return new QuarorixApiImpl(context,appId);
    }
}
