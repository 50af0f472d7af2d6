/*
 * Holds one photo's values, set only in the constructor and read through getters, with no setters.
 * It implements Serializable, so an instance can be written out whole through Java serialization.
 */
package com.quarorix.uapp.entity;

import java.io.Serializable;

/**
 * One photo handed to the viewer: its url, original size, the sizes it is requested at, and the
 * blog's image protection and author.
 */
public class PhotoInfo implements Serializable {

    /**
     * The fixed id lets serialized instances be read back after the class changes, provided the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    /**
     * The photo's own pixel size, kept apart from the requested widths below.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * The requested width in both dip and pixels; the pixel value depends on screen density, so
     * the two are passed separately rather than derived here.
     */
    private int widthDip;
    private int widthPix;
    /**
     * The image protection flag of the blog, read through isProtected.
     */
    private boolean isProtected;
    private String authorName;
    private String blogId;

    public PhotoInfo(String url, int originalWidth, int originalHeight, int widthDip, int widthPix,
                     boolean isProtected, String authorName, String blogId) {
        this.url = url;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.widthDip = widthDip;
        this.widthPix = widthPix;
        this.isProtected = isProtected;
        this.authorName = authorName;
        this.blogId = blogId;
    }

    public String getUrl() {
        return url;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getWidthDip() {
        return widthDip;
    }

    public int getWidthPix() {
        return widthPix;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public String getAuthorName() {
        return authorName;
    }
}
