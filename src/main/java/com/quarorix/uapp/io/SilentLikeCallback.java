/*
 * Discards both outcomes of a request. onSuccess casts the value to BlogPostLike and onError casts
 * to Exception, so a value of another type throws ClassCastException, while null passes.
 */
package com.quarorix.uapp.io;

import com.quarorix.uapp.io.model.BlogPostLike;
import com.quarorix.uapp.util.callback.Callback;

class SilentLikeCallback implements Callback {

    final AccountManager store;

    SilentLikeCallback(AccountManager store) {
        this.store = store;
    }

    @Override
    public void onError(Object value) {
        ignoreError((Exception) value);
    }

    @Override
    public void onSuccess(Object value) {
        ignoreLike((BlogPostLike) value);
    }

    public void ignoreLike(BlogPostLike value) {
        // ignore
    }

    public void ignoreError(Exception e) {
        // ignore
    }
}
