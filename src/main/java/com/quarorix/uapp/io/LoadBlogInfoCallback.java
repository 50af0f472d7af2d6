/*
 * Builds a BlogSelfInfo from the "response" object of a successful call, saves it in
 * AccountManager and then reports it. Errors go through unchanged.
 */
package com.quarorix.uapp.io;

import com.alibaba.fastjson.JSONObject;
import com.quarorix.uapp.io.model.BlogSelfInfo;
import com.quarorix.uapp.util.callback.Callback;

/**
 * Keeps the signed-in blog's info in the store and passes it to the caller.
 */
class LoadBlogInfoCallback implements Callback<Object, Exception> {
    final AccountManager store;
    final Callback callback;

    LoadBlogInfoCallback(AccountManager store, Callback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        // A value that is not a JSONObject throws ClassCastException here, and a null value throws
        // at the first getString; fields that are absent become null.
        JSONObject json = (JSONObject) value;
        BlogSelfInfo info = new BlogSelfInfo(
                json.getString("blogId"),
                json.getString("blogName"),
                json.getString("blogNickName"),
                json.getString("bigAvaImg"),
                json.getString("homePageUrl"),
                json.getString("selfIntro"));
        // The info is saved before the caller hears of it, so the caller already finds the store
        // updated.
        store.saveBlogInfo(info);
        callback.onSuccess(info);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
