/*
 * Runs load callbacks on the looper given at construction, turning each message posted by
 * ImageLoader into one call on the request's callback.
 */
package com.quarorix.uapp.util;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImageHandler
        extends Handler
{
    final ImageLoader loader;

    public ImageHandler(ImageLoader loader, Looper looper)
    {
    super(looper);
    this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg)
    {
    LoadRequest request;

    switch (msg.what)
    {
    case 1:
        // Failure messages carry an array of the status and the request, as built by postFailure.
        int state = ((Integer)((Object[]) msg.obj)[0]).intValue();
        request = (LoadRequest)((Object[]) msg.obj)[1];
        if ((request.callback != null)) {
            request.callback.onFailure(state, request.url);
        }

        break;
    case 2:
        request = (LoadRequest)msg.obj;

        if (request.callback != null) {
            // A drawable holding a bitmap is unwrapped so the callback receives the Bitmap itself.
            if ((request.result instanceof BitmapDrawable)) {
                request.callback.onLoaded(((BitmapDrawable)request.result).getBitmap(), request.url);
            } else {
                request.callback.onLoaded(request.result, request.url);
            }
        }
    default:
        break;
    }

    super.handleMessage(msg);
    }
}
