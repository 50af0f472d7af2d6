/*
 * Parses one page of comments from a server JSON array into BlogPostComment objects, keeps the
 * array order, and passes the list to the wrapped callback. Only the first page, at offset 0,
 * replaces the comment list cached on the post in the store; later pages are returned without
 * being stored. Errors never reach the caller as errors: they arrive as an empty list.
 */
package com.quarorix.uapp.io;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.callback.Callback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class LoadCommentsCallback implements Callback<Object, Exception> {
    final AccountManager store;
    final int offset;
    final String postId;
    final Callback callback;

    LoadCommentsCallback(AccountManager store, int offset, String postId, Callback callback) {
        this.store = store;
        this.offset = offset;
        this.postId = postId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        // parse result
        JSONArray comments = (JSONArray) value;
        List<BlogPostComment> blogPostCommentList = new LinkedList<>();
        // Each element is cast to JSONObject as the loop reads it, so an element that is not a
        // JSON object throws.
        for (JSONObject comment : (Iterable<JSONObject>) (Iterable) comments) {
            BlogPostComment blogPostComment = new BlogPostComment(
                    comment.getString("commentid"),
                    comment.getLongValue("replyToUserId") != 0,
                    comment.getString("content"),
                    comment.getLongValue("publishTime"),
                    comment.getString("publisherBigAvaImg"),
                    comment.getString("publisherNickname"),
                    comment.getString("publisherBlogname"),
                    comment.getString("publisherUserId"),
                    comment.getString("replytoNickname"),
                    comment.getString("replytoBlogname"));
            blogPostCommentList.add(blogPostComment);
        }
        // for first page data save in store
        if (offset == 0) {
            BlogPost post = store.getBlogPost(postId);
            post.setBlogPostCommentList(blogPostCommentList);
            store.saveBlogPost(post);
        }
        // return callback
        callback.onSuccess(blogPostCommentList);
    }

    @Override
    public void onError(Exception e) {
        // To the caller this looks the same as a page with no comments.
        callback.onSuccess(new ArrayList<BlogPostComment>());
    }
}
