/*
 * Last step of the login chain: it adapts the untyped Callback interface to typed handlers, then
 * finishes the login through the success or failure action of the activity it reaches via the
 * token callback.
 */
package com.quarorix.uapp.lofterapi;

import com.quarorix.uapp.io.model.BlogSelfInfo;
import com.quarorix.uapp.util.callback.Callback;

class BlogInfoCallback implements Callback {
    final AccessTokenCallback tokenCallback;

    BlogInfoCallback(AccessTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onError(Object error) {
        onBlogInfoFailed((Exception) error);
    }

    @Override
    public void onSuccess(Object response) {
        onBlogInfoLoaded((BlogSelfInfo) response);
    }

    public void onBlogInfoLoaded(BlogSelfInfo blogSelfInfo) {
        tokenCallback.activity.successAction.run();
    }

    public void onBlogInfoFailed(Exception error) {
        tokenCallback.activity.failureAction.run();
    }
}
