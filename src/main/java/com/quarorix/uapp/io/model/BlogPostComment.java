/*
 * Represents one comment on a post, built either from a server page of comments or from the reply
 * to posting a comment. The reply flag and the two replyto fields are set separately and never
 * checked against each other. The object is mutable and does no validation.
 */
package com.quarorix.uapp.io.model;

/**
 * 博客帖子评论。
 */
public class BlogPostComment {

    /**
     * 评论Id
     */
    String id;

    /**
     * 是否是回复
     */
    boolean reply;

    /**
     * 内容
     */
    String content;

    /**
     * 发布时间
     */
    long publishTime;

    /**
     * 发布者头像
     */
    String publisherBigAvaImg;

    /**
     * 发布者昵称
     */
    String publisherNickname;

    /**
     * 发布者博客名
     */
    String publisherBlogname;

    /**
     * 发布者用户Id
     */
    String publisherUserId;

    /**
     * 回复用户昵称
     */
    String replytoNickname;

    /**
     * 回复用户博客名
     */
    String replytoBlogname;

    /**
     * Leaves the strings null, reply false and publishTime 0.
     */
    public BlogPostComment() {}

    /**
     * Takes ten positional arguments, eight of them String, so swapped strings still compile. Both
     * comment callbacks rely on this order, with id first and the two replyto names last. Nulls
     * are stored as given.
     */
    public BlogPostComment(String id, boolean reply, String content, long publishTime, String publisherBigAvaImg, String publisherNickname, String publisherBlogname, String publisherUserId, String replytoNickname, String replytoBlogname) {
        this.id = id;
        this.reply = reply;
        this.content = content;
        this.publishTime = publishTime;
        this.publisherBigAvaImg = publisherBigAvaImg;
        this.publisherNickname = publisherNickname;
        this.publisherBlogname = publisherBlogname;
        this.publisherUserId = publisherUserId;
        this.replytoNickname = replytoNickname;
        this.replytoBlogname = replytoBlogname;
    }

    /**
     * This is the id that RemoveCommentCallback compares with equals to find the comment to drop.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Taken from the request in AddCommentCallback, and from a non-zero replyToUserId in
     * LoadCommentsCallback.
     */
    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublisherBigAvaImg() {
        return publisherBigAvaImg;
    }

    public void setPublisherBigAvaImg(String publisherBigAvaImg) {
        this.publisherBigAvaImg = publisherBigAvaImg;
    }

    public String getPublisherNickname() {
        return publisherNickname;
    }

    public void setPublisherNickname(String publisherNickname) {
        this.publisherNickname = publisherNickname;
    }

    public String getPublisherBlogname() {
        return publisherBlogname;
    }

    public void setPublisherBlogname(String publisherBlogname) {
        this.publisherBlogname = publisherBlogname;
    }

    public String getPublisherUserId() {
        return publisherUserId;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
    }

    /**
     * Null for a non-reply built by AddCommentCallback. LoadCommentsCallback copies whatever the
     * server sent.
     */
    public String getReplytoNickname() {
        return replytoNickname;
    }

    public void setReplytoNickname(String replytoNickname) {
        this.replytoNickname = replytoNickname;
    }

    public String getReplytoBlogname() {
        return replytoBlogname;
    }

    public void setReplytoBlogname(String replytoBlogname) {
        this.replytoBlogname = replytoBlogname;
    }
}
