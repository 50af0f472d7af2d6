/*
 * Checks HTTPS hostnames by passing each check to the hostname verifier that was the default
 * before HttpClient installed this one.
 */
package com.quarorix.uapp.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {

    /**
     * Read when the class is first initialized, which happens while the first instance is built,
     * before it becomes the default. It therefore holds the earlier verifier and never this class.
     */
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    final HttpClient client;

    PlatformHostnameVerifier(HttpClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return platformVerifier.verify(hostname, sslSession);
    }
}
