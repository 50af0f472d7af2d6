/*
 * Sends form-encoded POST requests through one shared AsyncHttpClient and tracks whether the
 * device is on Wi-Fi or mobile data. The static block sets the URL encoding, timeouts, retries and
 * user agent once. postRequest checks connectivity, builds the entity from the params, turns a
 * relative path into a full API URL and posts it with the caller's handler. isNetworkAvailable
 * also updates the shared networkType as a side effect.
 */
package com.quarorix.uapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.network.http.handler.TextResponseHandler;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.config.AppConfig;
import com.quarorix.uapp.crash.ApiHandler;
import com.quarorix.uapp1282113.R;

import java.io.IOException;

import org.apache.http.HttpEntity;

public class NetworkHelper {

    /**
     * Shared by every request, so a header added to it applies to all later calls, sendRequest
     * included.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static String typeWifi = "WIFI";
    public static String typeMobile = "MOBILE";

    public static String networkType;

    static {
        networkType = typeMobile;

        client.setURLEncodingEnabled(true);

        // 初始化HttpClient的参数
        client.setTimeout(10000);
        // Allows one retry, waiting 1500 ms between attempts.
        client.setMaxRetriesAndTimeout(1, 1500);

        client.setUserAgent(userAgent());
    }

    public static RequestHandle postRequest(
            String apiPath,
            RequestParams params,
            ApiHandler callback) {
        return postRequest(apiPath, params, callback, true);
    }

    public static RequestHandle postRequest(
            String apiPath,
            RequestParams params,
            ApiHandler callback,
            boolean showMessage) {
        Context ctx = UAppApplication.getInstance().getBaseContext();

        // The toast is only a warning; the request is still sent when no network is available.
        if (!isNetworkAvailable(ctx) && showMessage) {
            AppUtils.sendToast(ctx , "网络异常", false);
        }

        client.addHeader("Authorization", "TODO");

        HttpEntity entity = null;
        try {
            // If building the entity fails, the entity stays null and the post still goes out with
            // the callback.
            entity = params.getEntity(callback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return client.post(
                UAppApplication.getInstance().getBaseContext(),
                toApiUrl(apiPath),
                entity,
                "application/x-www-form-urlencoded; charset=utf-8",
                callback);

    }

    /**
     * Absolute URLs pass through unchanged. Relative paths get the base URL resource prepended and
     * a product parameter appended, e.g. "user/info?id=3" becomes base +
     * "user/info?id=3&product=uapp-android-1.0".
     */
    private static String toApiUrl(String apiPath) {
        if (!apiPath.startsWith("http://") &&
                !apiPath.startsWith("https://")) {
            String apiUrl = UAppApplication.getInstance().getString(R.string.api_base_url) + apiPath;
            if (apiPath.contains("?")) {
                apiUrl += "&product=uapp-android-1.0";
            } else {
                apiUrl += "?product=uapp-android-1.0";
            }
            return apiUrl;
        }
        return apiPath;
    }

    public static String userAgent() {
        return AppConfig.deviceUserAgent +
                AppConfig.nullValue + ") " +
                AppConfig.defaultPlatform;
    }


    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the result is false and networkType is left as it was.
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }
        if (cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE) != null) {
            android.net.NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (state == android.net.NetworkInfo.State.CONNECTED
                    || state == android.net.NetworkInfo.State.CONNECTING) {
                if (NetworkHelper.typeWifi.equals(NetworkHelper.networkType)) {

                }
                NetworkHelper.networkType = NetworkHelper.typeMobile;
            }
        }
        // The Wi-Fi check runs after the mobile check, so when both are connected or connecting,
        // networkType ends as WIFI.
        if (cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI) != null) {
            android.net.NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (state == android.net.NetworkInfo.State.CONNECTED
                    || state == android.net.NetworkInfo.State.CONNECTING) {
                NetworkHelper.networkType = NetworkHelper.typeWifi;
            }
        }

        // The result comes from the active network alone, not from the per-type states checked
        // above.
        return cm.getActiveNetworkInfo().isAvailable();
    }

    public static void sendRequest(Context ctx, String url, RequestParams params, TextResponseHandler handler) {

        // Posts to the URL as given, without toApiUrl; a null handler is replaced by a default
        // TextResponseHandler.
        client.post(ctx, url, params, handler != null ? handler : new TextResponseHandler());
    }


}
