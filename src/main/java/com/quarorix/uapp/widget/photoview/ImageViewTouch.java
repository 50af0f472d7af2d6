package com.quarorix.uapp.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The zoomable photo view of the viewer: taps and long presses go to the view's click listeners,
 * a double tap zooms in or back, a pinch zooms and a drag pans a zoomed image.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	/**
	 * The shown image is a GIF whose frames are played.
	 */
	public boolean animated;
	/**
	 * Playback was paused by the user, so becoming visible does not resume it.
	 */
	public boolean paused;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public ImageViewTouch(Context context) {
		super(context);
		initGestures(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures(context);
	}

	private void initGestures(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1f) {
					zoomTo(1f);
				} else {
					zoomIn(e.getX(), e.getY(), null);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() <= 1f) {
					return false;
				}
				translateAndRefresh(-distanceX, -distanceY);
				centerImage(true, true);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomAt(Math.max(1f, getScale() * detector.getScaleFactor()), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While zoomed, the pager must not take the drag away to page.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	public void resumeAnimation() {
		onLoadComplete();
	}

	/**
	 * Drops any zoom and pan; with refresh the fitted matrix is applied at once.
	 */
	public void reset(boolean refresh) {
		suppMatrix.reset();
		if (refresh) {
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Drops the zoom and plays the exit animation; its end (onExitAnimationEnd) finishes the viewer.
	 */
	public void reset() {
		reset(true);
		startExitAnimation();
	}
}
