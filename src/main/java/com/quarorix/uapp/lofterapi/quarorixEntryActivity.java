/*
 * Turns the SDK's authorization result into an access token. On success it posts the app's
 * credentials and the authorization code to the token URL, and AccessTokenCallback carries the
 * chain on from there. The two Runnable fields are the chain's two endpoints, and the callbacks
 * reach them through the activity reference they keep.
 */
package com.quarorix.uapp.lofterapi;

import com.loopj.android.http.RequestParams;
import com.quarorix.sdk.api.AuthResult;
import com.quarorix.sdk.api.AuthSuccessResult;
import com.quarorix.sdk.api.BaseAuthActivity;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp1282113.R;

public class quarorixEntryActivity extends BaseAuthActivity {
    Runnable successAction = new LoginSuccessTask(this);
    Runnable failureAction = new LoginFailureTask(this);

    @Override
    protected void onAuthSuccess(AuthResult result) {
        // A success callback whose result is not an AuthSuccessResult carries no code, so it is
        // handled as a failure.
        if (result instanceof AuthSuccessResult) {
            AuthSuccessResult successResult = (AuthSuccessResult) result;

            RequestParams params = new RequestParams();
            params.put("client_id", getString(R.string.quarorix_sdk_app_id));
            params.put("client_secret", getString(R.string.quarorix_sdk_app_secret));
            params.put("grant_type", "authorization_code");
            params.put("code", successResult.getContent());
            params.put("redirect_uri", "www.quarorix.com");

            NetworkHelper.sendRequest(this, getString(R.string.oauth_token_url), params,
                    new AccessTokenCallback(this));
        } else {
            failureAction.run();
        }
    }

    @Override
    protected void onAuthFailure(AuthResult result) {
        // Error code -5 closes the screen quietly, with no logout and no failure toast.
        if (result.getErrorCode() == -5) {
            finish();
            return;
        }

        failureAction.run();
    }
}
