/*
 * Carries one image load's URL, requested size, flags and callback to the worker task, which
 * stores its outcome in result for the handler.
 */
package com.quarorix.uapp.util;

import android.widget.TextView;

class LoadRequest {
    final ImageLoader loader;
    public String url;
    public int reqWidth;
    public int reqHeight;
    public ImageCallback callback;
    public Object result;
    public TextView targetView;
    public boolean enlarge;
    public boolean useDataSaver;

    public LoadRequest(ImageLoader loader) {
        this.loader = loader;

        this.url = "";
        this.callback = null;
        this.result = null;
    }
}
