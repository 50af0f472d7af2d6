/*
 * Holds the cached state of one post: its id, like summary, liking users and comments. The lists
 * start empty and the like summary starts as a new BlogPostLike, so the getters return non-null
 * values until a setter is passed null.
 */
package com.quarorix.uapp.io.model;

import java.util.LinkedList;
import java.util.List;

/**
 * 博客帖子文章。
 */
public class BlogPost {

    /**
     * 帖子Id
     */
    String postId = null;

    /**
     * 点赞信息
     */
    BlogPostLike blogPostLike = new BlogPostLike();

    /**
     * 点赞用户
     */
    List<BlogPostLikeUser> blogPostLikeUserList = new LinkedList<>();

    /**
     * 评论信息
     */
    List<BlogPostComment> blogPostCommentList = new LinkedList<>();

    /**
     * Leaves postId null.
     */
    public BlogPost() {}

    public BlogPost(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public BlogPostLike getBlogPostLike() {
        return blogPostLike;
    }

    public void setBlogPostLike(BlogPostLike blogPostLike) {
        this.blogPostLike = blogPostLike;
    }

    public List<BlogPostLikeUser> getBlogPostLikeUserList() {
        return blogPostLikeUserList;
    }

    public void setBlogPostLikeUserList(List<BlogPostLikeUser> blogPostLikeUserList) {
        this.blogPostLikeUserList = blogPostLikeUserList;
    }

    /**
     * Returns the live list, not a copy. The comment callbacks add to it and remove from it in
     * place before they save the post.
     */
    public List<BlogPostComment> getBlogPostCommentList() {
        return blogPostCommentList;
    }

    public void setBlogPostCommentList(List<BlogPostComment> blogPostCommentList) {
        this.blogPostCommentList = blogPostCommentList;
    }
}
