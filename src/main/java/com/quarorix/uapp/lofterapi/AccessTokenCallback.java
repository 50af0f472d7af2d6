/*
 * Handles the reply to the OAuth token request. It reads the access token from the JSON body and
 * stores it in the account manager, then asks for the blog info, and BlogInfoCallback ends the
 * login. A parse failure or a failed request runs the activity's failure action instead.
 */
package com.quarorix.uapp.lofterapi;

import android.util.Log;

import com.network.http.handler.TextResponseHandler;
import com.quarorix.uapp.io.AccountManager;

import org.apache.http.Header;
import org.json.JSONObject;

class AccessTokenCallback extends TextResponseHandler {
    final quarorixEntryActivity activity;

    AccessTokenCallback(quarorixEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            String accessToken = json.getString("access_token");
            AccountManager.getInstance(activity).setAccessToken(accessToken);

            AccountManager.getInstance(activity).loadBlogInfo(new BlogInfoCallback(this));
        } catch (Exception e) {
            // A body that is not JSON, or one without an access_token key, lands here and ends the
            // login as failed.
            Log.e(AccountManager.class.getName(), e.getMessage(), e);
            activity.failureAction.run();
        }
    }

    @Override
    public void onFailure(String errorResponse, Throwable e) {
        activity.failureAction.run();
    }
}
