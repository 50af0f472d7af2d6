/*
 * Reads the new-post count from the reply to the new-post-count request; when the count is
 * positive, it asks the receiver to post a notification that states the count.
 */
package com.quarorix.uapp.service;

import android.content.Context;

import com.quarorix.uapp.crash.JsonApiHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class NewCountCallback extends JsonApiHandler {
    final Context context;
    final NewCountReceiver receiver;

    NewCountCallback(NewCountReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (statusCode != 200 && response == null) {
            return;
        }

        int newPostCount = 0;
        try {
            // A missing key or a null response throws here and leaves the count at 0, so no
            // notification is shown.
            newPostCount = response.getJSONObject("response").getInt("newPostCount");
        } catch (Exception e) {
            // malformed or missing response: count stays 0
        }
        if (newPostCount > 0) {
            String message = "更新了" + newPostCount + "篇新文章";
            receiver.showNotification(context, message, message);
        }
    }
}
