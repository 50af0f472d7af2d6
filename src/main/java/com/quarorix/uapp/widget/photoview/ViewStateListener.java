package com.quarorix.uapp.widget.photoview;

/**
 * 视图状态Listener
 */
public interface ViewStateListener {

    /**
     * 加载了新图片
     */
    void onImageChanged( int position );

    /**
     * 开始进入动画
     */
    void onEnterAnimationStart();

    /**
     * 结束进入动画
     */
    void onEnterAnimationEnd();

    /**
     * 结束退出动画
     */
    void onExitAnimationEnd();

}
