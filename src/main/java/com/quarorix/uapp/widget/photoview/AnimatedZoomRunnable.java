/*
 * Runs a zoom animation that also pans a focal point toward the view centre. Each run scales
 * linearly with the capped elapsed time, hands zoomToPoint a pan fraction, and re-posts itself on
 * the view's handler until duration is reached; after that it calls the optional end callback
 * once.
 */
package com.quarorix.uapp.widget.photoview;

class AnimatedZoomRunnable implements Runnable {
	final ImageViewTouchBase view;
	final float duration, startScale, scaleRate, focalX, focalY, targetScale;
	final long startTime;
	final AnimationEndListener callback;

	AnimatedZoomRunnable( ImageViewTouchBase view, float duration, long startTime,
			float startScale, float scaleRate, float focalX, float focalY, float targetScale, AnimationEndListener cb ) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleRate = scaleRate;
		this.focalX = focalX;
		this.focalY = focalY;
		this.targetScale = targetScale;
		this.callback = cb;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		float currentMs = Math.min( duration, now - startTime );
		float newScale = startScale + scaleRate * currentMs;
		// The fraction is the scale change so far divided by the target; e.g. zooming from 1 to 2
		// over 300 ms gives 0.5 / 2 = 0.25 at 150 ms.
		view.zoomToPoint( newScale, focalX, focalY, scaleRate * currentMs / targetScale );
		if ( currentMs < duration ) {
			view.handler.post( this );
		} else if ( null != callback ) {
			callback.onAnimationEnd();
		}
	}
}
