/*
 * Stand-in for the PullToRefresh library (not served by any registry): a small working replacement
 * with only the members the app calls. The refreshable view sits between a header and a footer
 * spinner; pulling it past its start or end (or setRefreshing) calls the refresh listener, and
 * onRefreshComplete hides the spinner again. Children declared in XML go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only these four modes exist here; the library's Mode also has MANUAL_REFRESH_ONLY, which
         * this stub cannot express.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private View headerLayout;
    private View footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean scrollingWhileRefreshingEnabled;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float initialMotion;
    private boolean beingDragged;
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
        // A bare ProgressBar stands in for each loading layout, so there is no pull label or arrow
        // like those the library's header and footer show.
        headerLayout = new ProgressBar(context);
        footerLayout = new ProgressBar(context);
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
        // The attrs reach only createRefreshableView; unlike the library, the stub reads no
        // pull-to-refresh attributes such as the mode from XML, so the mode stays PULL_FROM_START
        // until setMode is called.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(headerLayout, -1, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableViewWrapper, -1, isHorizontal()
                ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravityForLoadingLayouts();
    }

    private void setGravityForLoadingLayouts() {
        ((LayoutParams) headerLayout.getLayoutParams()).gravity = android.view.Gravity.CENTER;
        ((LayoutParams) footerLayout.getLayoutParams()).gravity = android.view.Gravity.CENTER;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view is at its start, so a pull there refreshes. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view is at its end, so a pull there loads more. */
    protected abstract boolean isReadyForPullEnd();

    protected boolean isHorizontal() {
        return false;
    }

    /** XML children go into the refreshable view, as with the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** A manual refresh, from the start where the mode allows it; it calls the listener. */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            // doScroll is ignored here and the loading view is only made visible, while the
            // library uses the flag to decide whether to scroll the header into view.
            startRefreshing(mode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START
                    : mode.showFooterLoadingLayout() ? Mode.PULL_FROM_END : Mode.DISABLED);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    private void startRefreshing(Mode direction) {
        refreshing = true;
        currentMode = direction;
        if (direction == Mode.PULL_FROM_START && mode.showHeaderLoadingLayout()) {
            headerLayout.setVisibility(VISIBLE);
        } else if (direction == Mode.PULL_FROM_END && mode.showFooterLoadingLayout()) {
            footerLayout.setVisibility(VISIBLE);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private float motionOf(MotionEvent event) {
        return isHorizontal() ? event.getX() : event.getY();
    }

    /** Starts a drag once the move passes the touch slop toward a side the view is at. */
    private boolean checkDrag(MotionEvent event) {
        if (!beingDragged && !refreshing) {
            float diff = motionOf(event) - initialMotion;
            if (diff > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
                beingDragged = true;
            } else if (diff < -touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
                beingDragged = true;
            }
        }
        return beingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || (refreshing && !scrollingWhileRefreshingEnabled)) {
            return refreshing;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = motionOf(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(event);
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                return mode != Mode.DISABLED && checkDrag(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    float pulled = Math.abs(motionOf(event) - initialMotion);
                    // A release refreshes when it is more than four touch slops from the down
                    // point, so a slop of 8 px needs over 32 px; the library instead needs the
                    // pull to pass the header's size, and there the content follows the finger,
                    // which it does not do here.
                    if (pulled > touchSlop * 4 && !refreshing) {
                        startRefreshing(currentMode);
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
