package com.quarorix.uapp.cache;

import android.support.v4.util.LruCache;

/**
 * Keeps the styled text of the most recently shown posts, keyed by post id; each entry counts as
 * one, so maxSize is the number of posts kept.
 */
public class PostTextCache extends LruCache<Long, CharSequence> {

    public PostTextCache(int maxSize) {
        super(maxSize);
    }
}
