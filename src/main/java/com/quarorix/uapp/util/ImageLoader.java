/*
 * Singleton front end for asynchronous image loading: load and loadInto wrap their arguments in a
 * LoadRequest, enqueue drops any request whose URL is already in flight, and a LoadTask on a
 * three-thread pool resolves it, with the outcome posted back through ImageHandler. URLs whose
 * last attempt failed sit in a static LRU cache of 1000 entries that LoadTask updates after each
 * attempt whose callback was not cancelled. buildUrl rewrites http and https image URLs into
 * sized, quality-tagged request URLs, choosing the form by host pattern, screen density and the
 * data-saver setting. Cache lookups, downloads and gallery export are delegated to ImageFileCache
 * and ImageDownloader.
 */
package com.quarorix.uapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.image.ImageDownloader;
import com.quarorix.uapp.image.ImageFileCache;
import com.quarorix.uapp.prefs.PrefsStore;
import com.quarorix.uapp1282113.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader {
    // urls whose last load failed are kept with an empty value
    static android.support.v4.util.LruCache<String, String> failedUrls;
    /**
     * URLs with a task queued or running; created by the constructor, so it is null until
     * getInstance first runs, and always accessed while synchronized on the list itself.
     */
    static List<String> loadingUrls;
    /**
     * Height that buildUrl forces when cropping; being public and static, a change affects every
     * later crop URL.
     */
    public static int maxSize = 1280;
    private ImageDownloader downloader;
    ImageFileCache drawableLoader;
    private Handler handler;
    private ExecutorService executor;
    private PrefsStore settings;
    private float density;

    private ImageLoader() {
        Context ctx = UAppApplication.getInstance().getBaseContext();

        settings = new PrefsStore(ctx);
        // At most three loads run at once; further tasks wait in the pool's queue.
        executor = Executors.newFixedThreadPool(3);
        drawableLoader = ImageFileCache.getInstance(ctx);
        downloader = ImageDownloader.getInstance(ctx);
        // Results go to the constructing thread's looper when it has one, otherwise to the main
        // looper; as the instance is a singleton, the first caller's thread decides this for all
        // later loads.
        if (Looper.myLooper() == null)
            handler = new ImageHandler(this, Looper.getMainLooper());
        else
            handler = new ImageHandler(this, Looper.myLooper());

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Scale factor buildUrl applies to requested sizes: 100 at density 2.0 becomes 200.
        density = dm.density;
        loadingUrls = new ArrayList<String>();
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null)
            instance = new ImageLoader();

        return instance;
    }

    /**
     * Data saving applies only when NetworkHelper reports the mobile type and the saving
     * preference holds the string checked.
     */
    private boolean isDataSaverOn() {
        boolean saving = false;

        if (NetworkHelper.networkType.equals(NetworkHelper.typeMobile)) {
            saving = "checked".equals(settings.getString("saving"));
        }

        return saving;
    }

    /**
     * A URL that failed before is reported as failed at once and still queued for a new attempt.
     * If the URL is already loading, enqueue drops this request and its callback is never called.
     */
    public void load(String url, ImageCallback callback, int reqWidth, int reqHeight) {
        if (!callback.isCancelled()) {
            if (hasFailed(url)) {
                if(callback!=null)callback.onFailure(1, url);
            }
            LoadRequest request = new LoadRequest(this);
            request.reqWidth = reqWidth;
            request.reqHeight = reqHeight;
            request.callback = callback;
            request.url = url;
            request.useDataSaver = isDataSaverOn();
            enqueue(request, false, false);
        }
    }

    /**
     * Like load, but also sets enlarge and the target view, and skips the immediate failed-URL
     * report.
     */
    public void loadInto(String url, ImageCallback callback, int reqWidth, int reqHeight, boolean enlarge, TextView targetView) {
        if (!callback.isCancelled()) {
            LoadRequest request = new LoadRequest(this);
            request.reqWidth = reqWidth;
            request.reqHeight = reqHeight;
            request.callback = callback;
            request.url = url;
            request.useDataSaver = isDataSaverOn();
            request.enlarge = enlarge;
            request.targetView = targetView;
            enqueue(request, false, false);
        }
    }

    /**
     * Checking and adding under one lock keeps two threads from queuing the same URL; LoadTask
     * removes the URL when it finishes.
     */
    private void enqueue(LoadRequest request, boolean match, boolean thumb) {
        synchronized (loadingUrls) {
            if (!loadingUrls.contains(request.url)) {
                loadingUrls.add(request.url);
                LoadTask task = new LoadTask(this, request, match, thumb);
                executor.execute(task);
            }
        }
    }

    /**
     * Only consults the file cache and never downloads; returns null on a miss, for a non-bitmap
     * drawable or for a recycled bitmap. With match false, a size of 200x0 is reset to 0x0 and
     * looked up, while 200x100 skips the lookup and returns null.
     */
    final Bitmap decodeBitmap(String url, int reqWidth, int reqHeight, boolean forceReload, boolean match, boolean thumb) {
        boolean enlarge = true;

        if (!match) {
            if ((reqWidth != 0) && (reqHeight != 0)) {
                enlarge = false;
            } else {
                reqWidth = 0;
                reqHeight = 0;
            }
        }

        // Data saving is considered only for plain http URLs.
        boolean dataSaver = url.startsWith("http://") ? isDataSaverOn() : false;
        Drawable drawable = null;

        if (enlarge) {
            drawable = drawableLoader.loadDrawable(url, reqWidth, reqHeight, dataSaver, thumb);
        }

        if ((drawable != null) && ((drawable instanceof BitmapDrawable))) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (!bitmap.isRecycled())
                return bitmap;
            return null;
        }
        return null;
    }

    public boolean isCached(String url, int reqWidth, int reqHeight, boolean match) {
        // match is passed into the cache's last parameter.
        return drawableLoader.isCached(url, reqWidth, reqHeight, isDataSaverOn(), match);
    }

    public Drawable getDrawable(String url, int reqWidth, int reqHeight, boolean match) {
        return drawableLoader.loadDrawable(url, reqWidth, reqHeight, isDataSaverOn(), match);
    }

    public boolean exportToGallery(String url, int reqWidth, int reqHeight, boolean match) {
        return drawableLoader.exportToGallery(url, reqWidth, reqHeight, isDataSaverOn(), match);
    }

    public void postFailure(int state, int progress, Object request) {
        // Message 1 carries the status and the request; the handler turns it into onFailure on its
        // looper thread.
        handler.obtainMessage(1,
                new Object[] { Integer.valueOf(state), request }).sendToTarget();
    }

    public void postResult(int state, Object request) {
        // The handler reads request.result from this message and calls onLoaded.
        handler.obtainMessage(2, request).sendToTarget();
    }

    final Drawable loadDrawable(String url, int reqWidth, int reqHeight, boolean match, boolean dataSaver, boolean crop, TextView textView) {
        // A zero in either dimension makes the request unsized, so both become 0.
        if ((reqWidth == 0) || (reqHeight == 0)) {
            reqWidth = 0;
            reqHeight = 0;
        }
        return downloader.downloadDrawable(buildUrl(url, reqWidth, reqHeight, match, dataSaver, crop), url,
                reqWidth, reqHeight, dataSaver, textView);
    }

    /**
     * Only http and https URLs are rewritten; anything else is returned unchanged. Sizes are
     * scaled by density first, so the request is in screen pixels.
     */
    public String buildUrl(String url, int reqWidth, int reqHeight, boolean match, boolean dataSaver, boolean crop) {
        String imgURL = url;
        if ((url.startsWith("http://")) || (url.startsWith("https://"))) {
            if ((reqWidth == 0) || (reqHeight == 0)) {
                reqWidth = 0;
                reqHeight = 0;
            }
            reqWidth = (int) (reqWidth * this.density);
            reqHeight = (int) (reqHeight * this.density);
            // A URL already wrapped in the resize form matched here is unwrapped to the image URL
            // in group 1 before a new form is built around it.
            Pattern rgx = Pattern.compile("^http://imgsize.ph.126.net/\\?imgurl=(.*)_((?:[\\d]+x){3})([\\d]+)\\.");
            Matcher matches = rgx.matcher(imgURL);
            if (matches.find()) {
                imgURL = matches.group(1);
            }
            // isNOSImg marks URLs on either storage host matched here; they take the
            // query-operation form below and keep height 0 when unsized.
            boolean isNOSImg = (imgURL.matches("^http://(.*)nos.netease.com/.+")) || (imgURL.matches("^http://(.*)nosdn.127.net/.+"));
            // Sized requests use quality 80, or 40 with data saving; unsized ones use 95 or 80 and
            // width 1680, with height -1 except for isNOSImg URLs, where it stays 0.
            int quality = dataSaver ? 40 : 80;

            if ((reqWidth == 0) || (reqHeight == 0)) {
                quality = dataSaver ? 80 : 95;
                reqWidth = 1680;
                reqHeight = isNOSImg ? reqHeight : -1;
            }

            // Cropping keeps the width but forces match and a height of maxSize, 1280 unless
            // changed.
            if (crop) {
                match = true;
                reqHeight = maxSize;
            }

            // Hosts matched here take a param query: 100x100 at density 2 without data saving
            // appends param=200x200&quality=80, using & when a query already exists.
            if (imgURL.matches("^https?://\\w+\\.music\\.126\\.net/.*$")) {
                StringBuilder strBuilder = new StringBuilder(imgURL);
                if (imgURL.contains("?"))
                    strBuilder.append("&param=");
                else {
                    strBuilder.append("?param=");
                }
                strBuilder.append(reqWidth).append("x").append(reqHeight).append("&quality=").append(quality);
                imgURL = strBuilder.toString();
            } else if (isNOSImg) {
                // Existing operations are split off the query, URL-decoded and split on the pipe
                // character, then rebuilt: a leading vframe stays first, a new imageView operation
                // with quality, format and thumbnail follows, and watermark and selected imageView
                // operations are re-added, joined by the encoded pipe in splitStr.
                StringBuilder strBuilder = new StringBuilder();
                String splitStr = "%7C";
                int divIndex = imgURL.indexOf("?");

                String oldParams = null;
                if (divIndex > -1) {
                    oldParams = imgURL.substring(divIndex + 1);
                    imgURL = imgURL.substring(0, divIndex);
                }
                strBuilder.append(imgURL);
                if (TextUtils.isEmpty(oldParams)) {
                    oldParams = "";
                }

                try {
                    splitStr = UrlCodec.encode("|", "UTF-8");
                    oldParams = URLDecoder.decode(oldParams, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                String[] strArray = oldParams.split("\\|");
                if ((strArray.length > 0) && (strArray[0].startsWith("vframe"))) {
                    strBuilder.append("?").append(strArray[0]);
                }

                // The first operation after the path opens the query with ?; each later one is
                // joined with splitStr.
                strBuilder.append(strBuilder.indexOf("?") > -1 ? splitStr : "?");
                strBuilder.append("imageView&stripmeta=0").append("&quality=")
                        .append(quality);
                String format = "webp";

                // WebP is requested from API 14 on, JPEG below; for one device model a .png source
                // keeps PNG.
                if (Build.VERSION.SDK_INT < 14) {
                    format = "jpg";
                }
                String deviceName = Build.MODEL;
                if (("MI 2SC".equalsIgnoreCase(deviceName)) && (imgURL.endsWith(".png"))) {
                    format = "png";
                }
                // The thumbnail is left out only for an unsized gif. For 200x150 at density 1 it
                // reads type=webp&thumbnail=200x150&enlarge=1, with y instead of x when match is
                // set.
                if ((reqHeight != 0) || (!imgURL.endsWith(".gif"))) {
                    strBuilder.append("&type=" + format + "&thumbnail=")
                            .append(String.valueOf(reqWidth)).append(match ? "y" : "x").append(String.valueOf(reqHeight)).append(reqHeight != 0 ? "&enlarge=1" : "")
                            .append(crop ? "&axis=0_0" : "");
                }
                // Operations other than a leading vframe, watermark and imageView are dropped.
                for (int i = 0; i < strArray.length; i++) {
                    if ((i == 0) && (strArray[i].startsWith("vframe"))) {
                        continue;
                    }

                    if (strArray[i].startsWith("watermark")) {
                        // Watermarks are dropped below width 300; otherwise their font size and
                        // offsets are replaced by a tier chosen by width, so width 600 gets 340,
                        // 16 and 20.
                        if (reqWidth < 300) {
                            continue;
                        }

                        String tmpStr = strArray[i].replaceAll("&fontsize=[\\d]+", "").replaceAll("&dx=[\\d]+", "").replaceAll("&dy=[\\d]+", "");
                        StringBuilder watermarkStr = new StringBuilder(tmpStr);
                        if (reqWidth >= 1680) {
                            watermarkStr.append("&fontsize=").append(680).append("&dx=").append(32).append("&dy=").append(36);
                        } else if (reqWidth > 500) {
                            watermarkStr.append("&fontsize=").append(340).append("&dx=").append(16).append("&dy=").append(20);
                        } else if (reqWidth >= 300) {
                            watermarkStr.append("&fontsize=").append(240).append("&dx=").append(8).append("&dy=").append(10);
                        }
                        strBuilder.append(strBuilder.indexOf("?") > -1 ? splitStr : "?");
                        strBuilder.append(watermarkStr.toString());
                    } else if (strArray[i].startsWith("imageView")) {
                        String[] subArray = strArray[i].split("&");
                        StringBuilder subStr = new StringBuilder();
                        // Only the rotate, interlace and stripmeta parameters of an old imageView
                        // operation survive, and it is re-added only when at least one of them was
                        // present.
                        for (String tmpStr : subArray) {
                            if ((!tmpStr.startsWith("rotate=")) && (!tmpStr.startsWith("interlace="))
                                    && (!tmpStr.startsWith("stripmeta=")))
                                continue;
                            subStr.append("&").append(tmpStr);
                        }
                        if (subStr.length() > 0) {
                            strBuilder.append(strBuilder.indexOf("?") > -1 ? splitStr : "?");
                            strBuilder.append("imageView").append(subStr.toString());
                        }
                    }
                }
                imgURL = strBuilder.toString();
            } else {
                // Other hosts are wrapped in the resize base URL from the string resource: width
                // 200, height 150, match false and quality 80 end in _200x150x0x80.jpg, and an
                // unsized request ends in _1680x-1x0x95.jpg.
                StringBuilder strBuilder = new StringBuilder(15 + imgURL.length());
                strBuilder.append(UAppApplication.getInstance().getString(R.string.image_resize_url));
                strBuilder.append(match ? "enlarge=true&" : "");
                strBuilder.append(crop ? "croptype=1&" : "");
                strBuilder.append("imgurl=").append(imgURL);
                strBuilder.append("_").append(String.valueOf(reqWidth)).append("x").append(String.valueOf(reqHeight)).append(
                        match ? "x1" : "x0").append("x").append(quality)
                        .append(".jpg");
                imgURL = strBuilder.toString();
            }
        }

        return imgURL;
    }

    /**
     * A non-null lookup means the URL is among the failure entries the cache still holds; LoadTask
     * removes it after a later success.
     */
    public static boolean hasFailed(String url) {
        return failedUrls.get(url) != null;
    }

    private static ImageLoader instance;

    static {
        // Holds at most 1000 failed URLs, dropping the least recently used first.
        failedUrls = new android.support.v4.util.LruCache<String, String>(1000);
    }
}
