package com.quarorix.uapp.crash;

import com.network.http.handler.h;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback is empty, so the server response is ignored. CrashHandler only polls the request
 * for completion.
 */
public class FeedbackResponseHandler extends h implements FeedbackCallback {
    @Override
    public void a(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    @Override
    public void a(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
    public void a(int statusCode, Header[] headers, JSONArray response) {
    }

    @Override
    public void a(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void a(int percent, int transferredBytes) {
    }
}
