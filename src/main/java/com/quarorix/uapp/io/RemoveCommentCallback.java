/*
 * Once the server confirms a delete, drops the matching comment from the stored post's comment
 * list, saves the post, and reports success with null. Errors pass straight through.
 */
package com.quarorix.uapp.io;

import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.callback.Callback;

import java.util.Iterator;

class RemoveCommentCallback implements Callback<Object, Exception> {
    final AccountManager store;
    final String postId;
    final String commentId;
    final Callback callback;

    RemoveCommentCallback(AccountManager store, String postId, String commentId, Callback callback) {
        this.store = store;
        this.postId = postId;
        this.commentId = commentId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        BlogPost blogPost = store.getBlogPost(postId);
        Iterator<BlogPostComment> iterator = blogPost.getBlogPostCommentList().iterator();
        // Removes only the first comment whose id equals commentId. If none matches, the list
        // stays as it was, yet the post is still saved and success is reported.
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(commentId)) {
                iterator.remove();
                break;
            }
        }
        store.saveBlogPost(blogPost);
        callback.onSuccess(null);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
