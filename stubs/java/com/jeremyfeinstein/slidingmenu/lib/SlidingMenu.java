/*
 * Stand-in for the SlidingMenu library (not served by any registry): a small working replacement
 * with only the members the app calls. It holds the behind view (the menu) at the left and the
 * content above it; opening the menu slides the content right by the behind width, so both are
 * shown side by side. A drag that starts within the touch margin of the left edge, or a fling on
 * the open menu, slides between them.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindWidth;
    private int touchMode = TOUCHMODE_MARGIN;
    private int marginThreshold;
    private float fadeDegree;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;
    private float downOffset;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        above.setClickable(true);
        addView(behind);
        addView(above);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        marginThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        setOffset(0);
    }

    /** The container the activity's content view goes into. */
    public ViewGroup getContent() {
        return above;
    }

    /** The container the behind (menu) view goes into. */
    public ViewGroup getMenu() {
        return behind;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
        setOffset(menuShowing ? width : 0);
    }

    public void setFadeDegree(float degree) {
        // No range check here, unlike the library, which throws IllegalStateException for a degree
        // outside 0 to 1.
        fadeDegree = degree;
        setOffset(above.getTranslationX());
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        marginThreshold = threshold;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        slideTo(true);
    }

    /** Slides the menu closed. */
    public void showContent() {
        slideTo(false);
    }

    public void toggle() {
        slideTo(!menuShowing);
    }

    private void slideTo(boolean open) {
        menuShowing = open;
        final float target = open ? behindWidth : 0;
        above.animate().cancel();
        above.animate().translationX(target).setDuration(250).setUpdateListener(
                new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                        setOffset(above.getTranslationX());
                    }
                }).start();
    }

    private void setOffset(float offset) {
        above.setTranslationX(offset);
        float open = behindWidth > 0 ? offset / behindWidth : 0;
        // The behind view is faded through its own alpha, so with degree 0.5 a closed menu sits at
        // alpha 0.5 and a half-open one at 0.75; the library instead draws a black layer of that
        // strength over the behind view.
        behind.setAlpha(1 - fadeDegree * (1 - open));
        behind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.min(behindWidth, width), MeasureSpec.EXACTLY), heightSpec);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
        above.layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downOffset = above.getTranslationX();
                dragging = false;
                // A touch on the content beside the open menu belongs to the menu.
                return menuShowing && downX >= downOffset;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canDrag()) {
                    dragging = true;
                }
                return dragging;
            default:
                return dragging;
        }
    }

    private boolean canDrag() {
        if (menuShowing) {
            return true;
        }
        if (touchMode == TOUCHMODE_NONE) {
            return false;
        }
        return touchMode == TOUCHMODE_FULLSCREEN || downX <= marginThreshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canDrag()) {
                    dragging = true;
                }
                if (dragging) {
                    above.animate().cancel();
                    float offset = downOffset + ev.getX() - downX;
                    setOffset(Math.max(0, Math.min(behindWidth, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settles by position alone, so with a behind width of 600 a release past 300
                    // opens the menu; the library also takes the fling speed into account.
                    slideTo(above.getTranslationX() > behindWidth / 2f);
                } else if (menuShowing) {
                    showContent();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
