/*
 * Discards both outcomes of a request. Its only effect is the cast of each value, so an error that
 * is not an Exception, or a success value that is not a List, throws ClassCastException.
 */
package com.quarorix.uapp.io;

import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.callback.Callback;

import java.util.List;

class SilentCommentListCallback implements Callback {

    final AccountManager store;

    SilentCommentListCallback(AccountManager store) {
        this.store = store;
    }

    @Override
    public void onError(Object value) {
        ignoreError((Exception) value);
    }

    @Override
    public void onSuccess(Object value) {
        ignoreComments((List) value);
    }

    public void ignoreComments(List<BlogPostComment> value) {
        // ignore
    }

    public void ignoreError(Exception e) {
        // ignore
    }

}
