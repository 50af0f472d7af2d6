/*
 * Turns the server's reply to a newly posted comment into a BlogPostComment, puts it at the head
 * of the post's comment list in the AccountManager store, saves the post, and hands the comment to
 * the wrapped callback. Any exception thrown while parsing or storing is logged and goes to that
 * callback's onError instead.
 */
package com.quarorix.uapp.io;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.callback.Callback;

class AddCommentCallback implements Callback<Object, Exception> {
    final AccountManager store;
    final String replyToUserId;
    final String postId;
    final Callback callback;

    AddCommentCallback(AccountManager store, String replyToUserId, String postId, Callback callback) {
        this.store = store;
        this.replyToUserId = replyToUserId;
        this.postId = postId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        try {
            // A non-null replyToUserId marks a reply. Only then are the replyBlogInfo fields read;
            // otherwise they stay null.
            boolean isReply = replyToUserId != null;
            JSONObject json = (JSONObject) value;
            // Arguments are positional, and the blogId of publisherMainBlogInfo fills the
            // publisherUserId slot. A missing publisherMainBlogInfo, or a missing replyBlogInfo on
            // a reply, throws and lands in the catch below.
            BlogPostComment comment = new BlogPostComment(
                    json.getString("id"),
                    isReply,
                    json.getString("content"),
                    json.getLong("publishTime"),
                    json.getJSONObject("publisherMainBlogInfo").getString("bigAvaImg"),
                    json.getJSONObject("publisherMainBlogInfo").getString("blogNickName"),
                    json.getJSONObject("publisherMainBlogInfo").getString("blogName"),
                    json.getJSONObject("publisherMainBlogInfo").getString("blogId"),
                    isReply ? json.getJSONObject("replyBlogInfo").getString("blogNickName") : null,
                    isReply ? json.getJSONObject("replyBlogInfo").getString("blogName") : null);
            BlogPost blogPost = store.getBlogPost(postId);
            // Index 0 puts the new comment first, ahead of any comments already in the list.
            blogPost.getBlogPostCommentList().add(0, comment);
            store.saveBlogPost(blogPost);
            // The caller is told only after saveBlogPost has run.
            callback.onSuccess(comment);
        } catch (Exception e) {
            Log.e(AccountManager.class.getName(), e.getMessage(), e);
            callback.onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        // Failures of the request itself are logged the same way and forwarded unchanged.
        Log.e(AccountManager.class.getName(), e.getMessage(), e);
        callback.onError(e);
    }
}
