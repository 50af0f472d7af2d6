/*
 * Worker run on ImageLoader's pool that resolves one request: it tries the local cache first,
 * downloads only for http or https URLs when nothing was found, records success or failure in the
 * shared failed-URL cache, and posts the outcome to the handler unless the callback is cancelled.
 */
package com.quarorix.uapp.util;

class LoadTask
        implements Runnable
{
    final ImageLoader loader;
    boolean match;
    boolean thumb;
    private LoadRequest request;

    public LoadTask(ImageLoader loader, LoadRequest request, boolean match, boolean thumb)
    {
    this.loader = loader;
    this.request = request;
    this.match = match;
    this.thumb = thumb;
    }

    @Override
    public void run()
    {
    try
    {
        Object result;

        // full-size gifs are served as cached files rather than decoded bitmaps
        if (request.url.endsWith(".gif") && request.reqWidth == 0) {
            if (loader.drawableLoader.isCached(request.url, request.reqWidth,
                            request.reqHeight, false, thumb))
                result = loader.drawableLoader.getCacheFile(request.url,
                        request.reqWidth, request.reqHeight, false, true, thumb);
            else
                result = null;
        }
        else {
            result = loader.decodeBitmap(request.url, request.reqWidth, request.reqHeight, false, request.enlarge, thumb);
        }

        boolean isHttp = request.url.startsWith("http://") || request.url.startsWith("https://");

        if ((result == null) && (isHttp)) {
            result = loader.loadDrawable(request.url, request.reqWidth, request.reqHeight, match, request.useDataSaver, thumb, request.targetView);

            // For a full-size gif the downloaded result is replaced by getCacheFile's value,
            // matching the cache-hit branch above.
            if (request.url.endsWith(".gif") && request.reqWidth == 0) {
                result = loader.drawableLoader.getCacheFile(request.url, request.reqWidth, request.reqHeight, false, true, thumb);
            }
        }

        request.result = result;

        if (!request.callback.isCancelled()) {
                    if (result != null) {
                        ImageLoader.failedUrls.remove(request.url);
                        this.loader.postResult(2, request);
                    } else {
                        // An empty string marks the failure; hasFailed only checks that a value
                        // exists.
                        ImageLoader.failedUrls.put(request.url, "");
                        this.loader.postFailure(1,
                                0, request);
                    }
        }
    }
        finally
        {
            // Removing the URL in finally lets a later request for it be queued again, even when
            // loading threw.
            synchronized (ImageLoader.loadingUrls) {
            if (ImageLoader.loadingUrls.contains(request.url))
                ImageLoader.loadingUrls.remove(request.url);
            }
        }
    }
}
