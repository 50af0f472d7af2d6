/*
 * Holds gesture state for an ImageViewTouch: touch mode, start and move points, scale, angle, drag
 * flags, a Handler, and the gesture and tap listeners set from outside. The constructor takes the
 * touch slop from the context's ViewConfiguration and also stores its square.
 */
package com.quarorix.uapp.widget.photoview;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.ViewConfiguration;

/**
 * 处理手势行为
 */
public class GestureHandler {

    private ImageViewTouch view;
    private Handler        handler;
    private Context context;
    private int touchMode = 0;// 默认为空事件
    // 定义手指开始触摸的坐标
    private PointF startPoint = new PointF();
    // 定义手指移动坐标
    private PointF mTranslate = new PointF();
    private float currentScale = 1f;
    private float angle = 0f;// 旋转角度

    private boolean isDragging = false;// 是否可以拖动
    private boolean isMoving = false;// 是否移动

    private int touchSlop, touchSlopSquared; // 系统滑动的阈值
    private GestureTask pendingTask = null;

    private GestureListener gestureListener;

    public GestureHandler( Context context, ImageViewTouch view ) {
        this.view = view;
        handler = new Handler();
        this.context = context;
        if ( null == this.context ) {
            // The static getTouchSlop gives the unscaled default when no context is available to
            // scale it by screen density.
            touchSlop = ViewConfiguration.getTouchSlop();
        } else {
            touchSlop = ViewConfiguration.get( this.context ).getScaledTouchSlop();
        }

        // Keeping the square avoids a square root when a distance is compared with it; a slop of 8
        // gives 64.
        touchSlopSquared = touchSlop * touchSlop;

    }

    public void setGestureListener( GestureListener gestureListener ) {
        this.gestureListener = gestureListener;
    }

    private TapListener tapListener;

    public void setTapListener( TapListener tapListener ) {
        this.tapListener = tapListener;
    }

}
