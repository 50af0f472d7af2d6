/*
 * Callback that AnimatedZoomRunnable invokes once, when its zoom reaches the full duration.
 */
package com.quarorix.uapp.widget.photoview;

/**
 * 动画结束监听
 */
public interface AnimationEndListener {

    void onAnimationEnd();

}
