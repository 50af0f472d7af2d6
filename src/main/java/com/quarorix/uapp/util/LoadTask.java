package com.quarorix.uapp.util;

class LoadTask
        implements Runnable
{
    final ImageLoader loader;
    boolean forceReload;
    boolean allowNetwork;
    private LoadRequest request;

    public LoadTask(ImageLoader loader, LoadRequest request, boolean forceReload, boolean allowNetwork)
    {
    this.loader = loader;
    this.request = request;
    this.forceReload = forceReload;
    this.allowNetwork = allowNetwork;
    }

    @Override
    public void run()
    {
    try
    {
        Object obj;

        // full-size gifs are served as cached files rather than decoded bitmaps
        if (request.url.endsWith(".gif") && request.reqWidth == 0) {
            if (loader.drawableLoader.isCached(request.url, request.reqWidth,
                            request.reqHeight, false, allowNetwork))
                obj = loader.drawableLoader.getCacheFile(request.url,
                        request.reqWidth, request.reqHeight, false, true, allowNetwork);
            else
                obj = null;
        }
        else {
            obj = loader.decodeBitmap(request.url, request.reqWidth, request.reqHeight, false, request.enlarge, allowNetwork);
        }

        boolean isHttp = request.url.startsWith("http://") || request.url.startsWith("https://");

        if ((obj == null) && (isHttp)) {
            obj = loader.loadDrawable(request.url, request.reqWidth, request.reqHeight, forceReload, request.useDataSaver, allowNetwork, request.targetView);

            if (request.url.endsWith(".gif") && request.reqWidth == 0) {
                obj = loader.drawableLoader.getCacheFile(request.url, request.reqWidth, request.reqHeight, false, true, allowNetwork);
            }
        }

        request.result = obj;

        if (!request.callback.isCancelled()) {
                    if (obj != null) {
                        ImageLoader.memoryCache.remove(request.url);
                        this.loader.postResult(2, request);
                    } else {
                        ImageLoader.memoryCache.put(request.url, "");
                        this.loader.postProgress(1,
                                0, request);
                    }
        }
    }
        finally
        {
            synchronized (ImageLoader.loadingUrls) {
            if (ImageLoader.loadingUrls.contains(request.url))
                ImageLoader.loadingUrls.remove(request.url);
            }
        }
    }
}
