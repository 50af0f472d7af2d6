package com.quarorix.uapp.widget.photoview;

/**
 * 滑动监听
 */
public interface GestureListener {
}
