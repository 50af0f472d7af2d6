/*
 * After a like or unlike request succeeds, changes the stored post's like count by one, records
 * whether the current user likes it, saves the post, then reports success with a null value.
 * Request errors are logged and passed on.
 */
package com.quarorix.uapp.io;

import android.util.Log;

import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.util.callback.Callback;

class LikeToggleCallback implements Callback<Object, Exception> {
    final AccountManager store;
    final String postId;
    final boolean isLike;
    final Callback callback;

    LikeToggleCallback(AccountManager store, String postId, boolean isLike, Callback callback) {
        this.store = store;
        this.postId = postId;
        this.isLike = isLike;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        // update blogPost in store
        BlogPost post = store.getBlogPost(postId);
        // For example, a stored count of 5 becomes 6 when isLike is true and 4 otherwise. The
        // count comes from the store, and the server's reply value is ignored.
        if (isLike) {
            post.getBlogPostLike().setLikeCount(post.getBlogPostLike().getLikeCount() + 1);
            post.getBlogPostLike().setSelf(true);
        } else {
            post.getBlogPostLike().setLikeCount(post.getBlogPostLike().getLikeCount() - 1);
            post.getBlogPostLike().setSelf(false);
        }
        store.saveBlogPost(post);
        // return callback
        callback.onSuccess(null);
    }

    @Override
    public void onError(Exception e) {
        Log.e(AccountManager.class.getName(), e.getMessage(), e);
        callback.onError(e);
    }
}
