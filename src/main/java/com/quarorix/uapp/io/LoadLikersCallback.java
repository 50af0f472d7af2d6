/*
 * Parses an array of liker objects into BlogPostLikeUser entries in server order. It writes the
 * list onto the cached post, saves that post and then reports the list; errors go through
 * unchanged.
 */
package com.quarorix.uapp.io;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogPostLikeUser;
import com.quarorix.uapp.util.callback.Callback;

import java.util.LinkedList;
import java.util.List;

/**
 * Parses the users who like a post, keeps them on the cached post and passes them to the caller.
 */
class LoadLikersCallback implements Callback<Object, Exception> {
    final AccountManager store;
    final String postId;
    final Callback callback;

    LoadLikersCallback(AccountManager store, String postId, Callback callback) {
        this.store = store;
        this.postId = postId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        List<BlogPostLikeUser> users = new LinkedList<>();
        // The cast through raw Iterable lets the JSONArray be read as JSONObjects. A value that is
        // not a JSONArray fails before the loop, and an element that is not a JSONObject fails
        // while the loop runs.
        for (JSONObject user : (Iterable<JSONObject>) (Iterable) (JSONArray) value) {
            users.add(new BlogPostLikeUser(
                    user.getString("blogId"),
                    user.getString("blogName"),
                    user.getString("blogNickName"),
                    user.getString("bigAvaImg"),
                    user.getString("homePageUrl"),
                    user.getString("selfIntro")));
        }
        // Needs the post to be cached under postId; an empty array still replaces its liker list
        // with an empty one.
        BlogPost post = store.getBlogPost(postId);
        post.setBlogPostLikeUserList(users);
        store.saveBlogPost(post);
        callback.onSuccess(users);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
