package com.quarorix.uapp.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.quarorix.sdk.api.QuarorixApiFactory;
import com.quarorix.uapp.io.model.BlogPost;
import com.quarorix.uapp.io.model.BlogSelfInfo;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp.util.callback.Callback;
import com.quarorix.uapp1282113.R;

/**
 * The account store: the reader's token and blog info, the cached posts' likes and comments, and
 * the calls that change them. Everything is kept in preferences under CacheKeys, as fastjson text.
 */
public class AccountManager {

    final Context context;
    final SharedPreferences prefs;

    AccountManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    /**
     * The store keeps nothing in fields, so each caller gets one bound to its own context (the
     * sign-in prompt needs an activity).
     */
    public static AccountManager getInstance(Context context) {
        return new AccountManager(context);
    }

    public void login() {
        QuarorixApiFactory.create(context, context.getString(R.string.quarorix_sdk_app_id)).login("all");
    }

    /**
     * True when the maker's app is there to sign in with; without it the reader is asked to join.
     */
    public boolean isQuarorixInstalled() {
        return QuarorixApiFactory.create(context, context.getString(R.string.quarorix_sdk_app_id)).isQuarorixInstalled();
    }

    public void setAccessToken(String accessToken) {
        prefs.edit().putString(CacheKeys.tokenKey(), accessToken).commit();
    }

    /**
     * The token, or null when signed out.
     */
    public String getAccessToken() {
        return prefs.getString(CacheKeys.tokenKey(), null);
    }

    public void loadBlogInfo(Callback callback) {
        NetworkHelper.postRequest("blogInfo.api", params(), new ApiResponseHandler(new LoadBlogInfoCallback(this, callback)));
    }

    void saveBlogInfo(BlogSelfInfo info) {
        prefs.edit().putString(CacheKeys.selfInfoKey(blogId()), JSON.toJSONString(info)).commit();
    }

    /**
     * The signed-in blog's info, or null when signed out.
     */
    public BlogSelfInfo getBlogInfo() {
        String text = prefs.getString(CacheKeys.selfInfoKey(blogId()), null);
        return text == null ? null : JSON.parseObject(text, BlogSelfInfo.class);
    }

    public void logout() {
        prefs.edit().remove(CacheKeys.tokenKey()).remove(CacheKeys.selfInfoKey(blogId())).commit();
    }

    /**
     * The cached post, or a new empty one for a post not seen yet.
     */
    public BlogPost getBlogPost(String postId) {
        String text = prefs.getString(CacheKeys.postBodyKey(postId), null);
        BlogPost post = text == null ? null : JSON.parseObject(text, BlogPost.class);
        return post == null ? new BlogPost(postId) : post;
    }

    public void saveBlogPost(BlogPost blogPost) {
        prefs.edit().putString(CacheKeys.postBodyKey(blogPost.getPostId()), JSON.toJSONString(blogPost)).commit();
    }

    public void loadComments(String postId, int offset, int limit, Callback callback) {
        RequestParams params = params();
        params.put("postid", postId);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        NetworkHelper.postRequest("comments.api", params, new ApiResponseHandler(
                new LoadCommentsCallback(this, offset, postId, callback != null ? callback : new SilentCommentListCallback(this))));
    }

    /**
     * A null replyToUserId publishes a new comment rather than a reply.
     */
    public void publishComment(String postId, String replyToUserId, String content, Callback callback) {
        RequestParams params = params();
        params.put("postid", postId);
        params.put("content", content);
        if (replyToUserId != null) {
            params.put("replytouserid", replyToUserId);
        }
        NetworkHelper.postRequest("addComment.api", params, new ApiResponseHandler(
                new AddCommentCallback(this, replyToUserId, postId, callback)));
    }

    public void deleteComment(String postId, String commentId, Callback callback) {
        RequestParams params = params();
        params.put("postid", postId);
        params.put("commentid", commentId);
        NetworkHelper.postRequest("deleteComment.api", params, new ApiResponseHandler(
                new RemoveCommentCallback(this, postId, commentId, callback != null ? callback : new SilentUnitCallback(this))));
    }

    public void setLike(String postId, boolean like, Callback callback) {
        RequestParams params = params();
        params.put("postid", postId);
        NetworkHelper.postRequest(like ? "like.api" : "unlike.api", params, new ApiResponseHandler(
                new LikeToggleCallback(this, postId, like, callback != null ? callback : new SilentVoidCallback(this))));
    }

    public void loadLike(String postId, Callback callback) {
        RequestParams params = params();
        params.put("postid", postId);
        NetworkHelper.postRequest("likeInfo.api", params, new ApiResponseHandler(
                new LoadLikeCallback(this, postId, callback != null ? callback : new SilentLikeCallback(this))));
    }

    public void fetchLikes(String postId, Callback callback) {
        RequestParams params = params();
        params.put("postid", postId);
        NetworkHelper.postRequest("likers.api", params, new ApiResponseHandler(
                new LoadLikersCallback(this, postId, callback)));
    }

    private RequestParams params() {
        RequestParams params = new RequestParams();
        String token = getAccessToken();
        if (token != null) {
            params.put("access_token", token);
        }
        return params;
    }

    private String blogId() {
        return context.getString(R.string.blogId);
    }
}
