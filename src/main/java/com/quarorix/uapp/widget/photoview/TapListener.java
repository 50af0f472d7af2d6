package com.quarorix.uapp.widget.photoview;

/**
 * 点击动作监听
 */
public interface TapListener {
}
