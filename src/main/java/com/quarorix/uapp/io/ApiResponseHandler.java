/*
 * Parses a text HTTP body as JSON and hands the outcome to one Callback. A body that fails to
 * parse reaches onError with the parser's own exception. A transport failure from onFailure is
 * passed on as an Exception, wrapped when it is not one already.
 */
package com.quarorix.uapp.io;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.network.http.handler.TextResponseHandler;
import com.quarorix.uapp.crash.ApiHandler;
import com.quarorix.uapp.io.error.ApiException;
import com.quarorix.uapp.util.callback.Callback;

import org.apache.http.Header;

/**
 * Reads the server's envelope: the answer's "response" goes to the callback when meta.status is
 * 200, any other status reaches onError as an ApiException.
 */
class ApiResponseHandler extends TextResponseHandler implements ApiHandler {
    final Callback callback;

    ApiResponseHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JSONObject json;
        try {
            json = JSON.parseObject(responseString);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        // getIntValue gives 0 for a missing status, so a meta object without status is rejected
        // like any other non-200 status.
        if (json == null || json.getJSONObject("meta") == null
                || json.getJSONObject("meta").getIntValue("status") != 200) {
            callback.onError(new ApiException());
            return;
        }
        // get returns null when "response" is absent, so onSuccess can receive null.
        callback.onSuccess(json.get("response"));
    }

    @Override
    public void onFailure(String responseString, Throwable error) {
        // Callback errors are Exceptions, so any other Throwable, such as an Error, becomes the
        // cause of a new Exception.
        callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
    }
}
