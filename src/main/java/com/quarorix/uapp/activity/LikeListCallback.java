/*
 * Receives the users who liked a post and stores the list in the activity's likes field. It also
 * builds a LikeUserAdapter on that same list, so click indices match rows. Errors are ignored and
 * leave the list view unchanged.
 */
package com.quarorix.uapp.activity;

import com.quarorix.uapp.comment.LikeUserAdapter;
import com.quarorix.uapp.io.model.BlogPostLikeUser;
import com.quarorix.uapp.util.callback.Callback;

import java.util.List;

class LikeListCallback implements Callback<List<BlogPostLikeUser>, Exception> {

    final LikeActivity activity;

    LikeListCallback(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<BlogPostLikeUser> blogPostLikeUserList) {
        activity.likes = blogPostLikeUserList;
        activity.listView.setAdapter(new LikeUserAdapter(activity, blogPostLikeUserList));
    }

    @Override
    public void onError(Exception ex) {
    }
}
