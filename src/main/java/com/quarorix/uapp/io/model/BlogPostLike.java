/*
 * Holds the like summary for a post: whether the current user liked it, the total count and a list
 * of avatar strings. No rule ties the count to the size of the avatar list, and setLikeCount
 * accepts any int.
 */
package com.quarorix.uapp.io.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 博客帖子点赞。
 */
public class BlogPostLike {

    /**
     * 是否本人点赞
     */
    boolean self;

    /**
     * 点赞数
     */
    int likeCount = 0;

    /**
     * 点赞头像列表
     */
    List<String> likeAvatarList = new ArrayList<>(3);

    /**
     * The avatar list starts as an empty ArrayList sized for three entries. That is only an
     * initial capacity, not a limit.
     */
    public BlogPostLike() {}

    public BlogPostLike(boolean self, int likeCount, List<String> likeAvatarList) {
        this.self = self;
        this.likeCount = likeCount;
        this.likeAvatarList = likeAvatarList;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public List<String> getLikeAvatarList() {
        return likeAvatarList;
    }

    public void setLikeAvatarList(List<String> likeAvatarList) {
        this.likeAvatarList = likeAvatarList;
    }
}
