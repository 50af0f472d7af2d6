package com.quarorix.uapp.crash;

import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback is empty: the API handlers that read JSON override the ones they need, and
 * CrashHandler, which ignores the response, only polls the request for completion.
 */
public class JsonApiHandler extends JsonHttpResponseHandler implements ApiHandler {

    /** loopj 1.4.4 holds a handler only weakly until the main thread reads its message: keep it till then. */
    private static final List<Object> IN_FLIGHT = Collections.synchronizedList(new ArrayList<Object>());

    @Override
    protected void sendMessage(Message msg) {
        IN_FLIGHT.add(this);
        super.sendMessage(msg);
    }

    @Override
    protected void handleMessage(Message msg) {
        IN_FLIGHT.remove(this);
        super.handleMessage(msg);
    }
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
