/*
 * Builds string cache keys: a fixed token key and PREFIX:id keys, e.g. postBodyKey("42") yields
 * "BLOG_POST_BODY:42".
 */
package com.quarorix.uapp.io;

class CacheKeys {

    static String tokenKey() {
        return "APP_QUARORIX_TOKEN";
    }

    static String postBodyKey(String postId) {
        return String.format("%s:%s", "BLOG_POST_BODY", postId);
    }

    static String selfInfoKey(String blogId) {
        return String.format("%s:%s", "BLOG_SELF_INFO", blogId);
    }

}
