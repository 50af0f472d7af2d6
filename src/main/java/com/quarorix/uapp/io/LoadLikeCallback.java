/*
 * Converts the server's like summary for one post and writes it into that post's cached copy
 * before it reaches the caller. Errors go through untouched.
 */
package com.quarorix.uapp.io;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogPostLike;
import com.quarorix.uapp.util.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's like info into a BlogPostLike with at most three avatars, keeps it on the
 * cached post and passes it to the caller.
 */
class LoadLikeCallback implements Callback<Object, Exception> {
    final AccountManager store;
    final String postId;
    final Callback callback;

    LoadLikeCallback(AccountManager store, String postId, Callback callback) {
        this.store = store;
        this.postId = postId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        JSONObject json = (JSONObject) value;
        List<String> avatars = new ArrayList<>(3);
        JSONArray list = json.getJSONArray("avatars");
        // Stops at the first three entries, so five avatars keep the first three. A missing
        // "avatars" array gives an empty list.
        for (int i = 0; list != null && i < list.size() && avatars.size() < 3; i++) {
            avatars.add(list.getString(i));
        }
        // A missing "self" gives false, and a missing "likeCount" gives 0.
        BlogPostLike like = new BlogPostLike(json.getBooleanValue("self"), json.getIntValue("likeCount"), avatars);
        // The post must already be cached under postId, or setting the like fails.
        BlogPost post = store.getBlogPost(postId);
        post.setBlogPostLike(like);
        store.saveBlogPost(post);
        callback.onSuccess(like);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
