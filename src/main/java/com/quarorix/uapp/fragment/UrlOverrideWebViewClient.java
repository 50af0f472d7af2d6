/*
 * Sends every URL the WebView would navigate to through PostFragment.openLink and returns true, so
 * the WebView itself never loads it.
 */
package com.quarorix.uapp.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideWebViewClient extends WebViewClient {

    final PostFragment outer;

    UrlOverrideWebViewClient(PostFragment fragment) {
        outer = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        outer.openLink(url, null);

        return true;
    }
}
