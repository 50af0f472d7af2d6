/*
 * Holds the profile of the account's own blog: id, name, nickname, avatar, home page and intro,
 * all as strings. It has the same fields and constructor order as BlogPostLikeUser but no common
 * supertype, so moving data between the two means copying field by field.
 */
package com.quarorix.uapp.io.model;

/**
 * 博客自身信息。
 */
public class BlogSelfInfo {

    /**
     * 博客Id
     */
    String blogId;

    /**
     * 博客名
     */
    String blogName;

    /**
     * 博客昵称
     */
    String blogNickName;

    /**
     * 博客头像
     */
    String blogAvatar;

    /**
     * 博客首页
     */
    String blogHomeUrl;

    /**
     * 博客简介
     */
    String blogIntro;

    /**
     * Leaves every field null.
     */
    public BlogSelfInfo() {}

    /**
     * Stores the arguments in order without checks. Because all six are String, a swapped pair
     * compiles without any error.
     */
    public BlogSelfInfo(String blogId, String blogName, String blogNickName, String blogAvatar, String blogHomeUrl, String blogIntro) {
        this.blogId = blogId;
        this.blogName = blogName;
        this.blogNickName = blogNickName;
        this.blogAvatar = blogAvatar;
        this.blogHomeUrl = blogHomeUrl;
        this.blogIntro = blogIntro;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogName() {
        return blogName;
    }

    public void setBlogName(String blogName) {
        this.blogName = blogName;
    }

    public String getBlogNickName() {
        return blogNickName;
    }

    public void setBlogNickName(String blogNickName) {
        this.blogNickName = blogNickName;
    }

    public String getBlogAvatar() {
        return blogAvatar;
    }

    public void setBlogAvatar(String blogAvatar) {
        this.blogAvatar = blogAvatar;
    }

    public String getBlogHomeUrl() {
        return blogHomeUrl;
    }

    public void setBlogHomeUrl(String blogHomeUrl) {
        this.blogHomeUrl = blogHomeUrl;
    }

    public String getBlogIntro() {
        return blogIntro;
    }

    public void setBlogIntro(String blogIntro) {
        this.blogIntro = blogIntro;
    }
}
