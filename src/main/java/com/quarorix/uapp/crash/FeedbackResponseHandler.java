package com.quarorix.uapp.crash;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback is empty, so the server response is ignored. CrashHandler only polls the request
 * for completion.
 */
public class FeedbackResponseHandler extends JsonHttpResponseHandler implements FeedbackCallback {
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(int percent, int transferredBytes) {
    }
}
