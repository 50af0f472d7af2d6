/*
 * Sends one form-encoded POST with java.net connections and returns the response body as text, or
 * null on an IO failure. Before each request it looks up the system's default proxy again. A proxy
 * is used only on an available mobile connection. Creating a client also replaces the process-wide
 * HTTPS hostname verifier.
 */
package com.quarorix.uapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpClient {

    /**
     * Both timeouts are in milliseconds, 30 seconds each.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    /**
     * null means a direct connection; updateProxy sets it again before each request.
     */
    Proxy proxy = null;

    Context context;

    /**
     * The context is used only to reach ConnectivityManager.
     */
    public HttpClient(Context context) {
        this.context = context;
        // 安装HTTPS的Hostname校验
        installHostnameVerifier();
    }

    /**
     * 更新代理。
     * 移动网络下若存在系统默认代理，则通过该代理进行请求。
     */
    public void updateProxy() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Cleared first, so a proxy found on an earlier mobile connection is not kept after a
        // switch to another network type.
        proxy = null;

        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int proxyPort = android.net.Proxy.getDefaultPort();
            // With no default host set, requests stay direct even on mobile.
            if (proxyHost != null) {
                SocketAddress address = new InetSocketAddress(proxyHost, proxyPort);
                proxy = new Proxy(Proxy.Type.HTTP, address);
            }
        }
    }

    /**
     * 使用系统默认的主机地址验证。
     */
    private void installHostnameVerifier() {
        // The default is static, so it applies to every later HttpsURLConnection in the process,
        // and each new HttpClient installs a fresh one.
        HttpsURLConnection.setDefaultHostnameVerifier(
                new PlatformHostnameVerifier(this)
        );
    }

    /* 使用提交方式请求数据 */
    public String postRequestData(String postData, String serverUrl) {
        OutputStream os = null;
        InputStream is = null;
        URL url = null;
        HttpURLConnection conn = null;
        String httpReponse = null;
        UrlEncodedFormEntity formEntity = null;

        updateProxy();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The whole payload travels as the single field "requestData", encoded in UTF-8; a payload
        // "a b" is sent as requestData=a+b.
        params.add(new BasicNameValuePair("requestData", postData));
        try {
            formEntity = new UrlEncodedFormEntity(params, "utf-8");

            url = new URL(serverUrl);

            if (proxy != null) {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);

            conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");

            conn.connect();
            os = conn.getOutputStream();
            // The body is written after connect and before the response is read.
            formEntity.writeTo(os);
            os.flush();
            is = conn.getInputStream();
            // getInputStream throws IOException for an HTTP error status, so such a response also
            // ends as null.
            httpReponse = StreamUtils.readAll(is);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // null means the request failed, whatever the cause.
        return httpReponse;
    }
}
