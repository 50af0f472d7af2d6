package com.quarorix.uapp.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    final HttpClient2 client;

    AllowAllHostnameVerifier(HttpClient2 client) {
        this.client = client;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return platformVerifier.verify(s, sslSession);
    }
}
