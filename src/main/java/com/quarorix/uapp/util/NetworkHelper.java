package com.quarorix.uapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.network.http.handler.a_2;
import com.network.http.handler.q;
import com.network.http.handler.r;
import com.network.http.handler.y;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.config.AppConfig;
import com.quarorix.uapp.crash.FeedbackCallback;

import java.io.IOException;

import org.apache.http.HttpEntity;

public class NetworkHelper {

    private static a_2 client = new a_2();

    public static String typeWifi = "WIFI";
    public static String typeMobile = "MOBILE";

    public static String networkType;

    static {
        networkType = typeMobile;

        client.a(true);

        // 初始化HttpClient的参数
        client.a(10000);
        client.a(1, 1500);

        client.a(userAgent());
    }

    public static q postRequest(
            String apiPath,
            r params,
            FeedbackCallback callback) {
        return postRequest(apiPath, params, callback, true);
    }

    public static q postRequest(
            String apiPath,
            r params,
            FeedbackCallback callback,
            boolean showMessage) {
        Context ctx = UAppApplication.getInstance().getBaseContext();

        if (!isNetworkAvailable(ctx) && showMessage) {
            AppUtils.sendToast(ctx , "网络异常", false);
        }

        client.a("Authorization", "TODO");

        HttpEntity entity = null;
        try {
            entity = params.a(callback);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return client.a(
                UAppApplication.getInstance().getBaseContext(),
                toApiUrl(apiPath),
                entity,
                "application/x-www-form-urlencoded; charset=utf-8",
                callback);

    }

    private static String toApiUrl(String apiPath) {
        if (!apiPath.startsWith("http://") &&
                !apiPath.startsWith("https://")) {
            String apiUrl = "http://api.example/v1.1/" + apiPath;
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

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }
        if (cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE) != null) {
            android.net.NetworkInfo.State state = cm.getNetworkInfo(0).getState();
            if (state == android.net.NetworkInfo.State.CONNECTED
                    || state == android.net.NetworkInfo.State.CONNECTING) {
                if (NetworkHelper.typeWifi.equals(NetworkHelper.networkType)) {

                }
                NetworkHelper.networkType = NetworkHelper.typeMobile;
            }
        }
        if (cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI) != null) {
            android.net.NetworkInfo.State state = cm.getNetworkInfo(1).getState();
            if (state == android.net.NetworkInfo.State.CONNECTED
                    || state == android.net.NetworkInfo.State.CONNECTING) {
                NetworkHelper.networkType = NetworkHelper.typeWifi;
            }
        }

        return cm.getActiveNetworkInfo().isAvailable();
    }

    public static void sendRequest(Context ctx, String url, r params, y handler) {

        client.a(ctx, url, params, handler != null ? handler : new y());
    }


}
