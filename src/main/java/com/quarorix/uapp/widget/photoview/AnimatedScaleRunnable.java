/*
 * Runs a linear zoom animation on the view's handler. Each run takes the time since startTime,
 * capped at duration, sets the scale to startScale plus scaleRate times that time through zoomAt,
 * and re-posts itself until the duration has passed.
 */
package com.quarorix.uapp.widget.photoview;

class AnimatedScaleRunnable implements Runnable {
	
    final float duration, startScale, scaleRate;
    final long startTime;
    final float focalX, focalY;
    final ImageViewTouchBase view;

    AnimatedScaleRunnable( ImageViewTouchBase view, float duration, long startTime,
    		float startScale, float scaleRate, float focalX, float focalY ) {
    	this.view = view;
    	this.duration = duration;
    	this.startTime = startTime;
    	this.startScale = startScale;
    	this.scaleRate = scaleRate;
    	this.focalX = focalX;
    	this.focalY = focalY;
    }

    @Override
    public void run() {
    	long now = System.currentTimeMillis();
        // Capping the time at duration makes the last step land exactly on the target; e.g. start
        // 1, rate 0.005 per ms over 300 ms gives 2.5 even if 320 ms passed.
        float currentMs = Math.min(duration, now - startTime);
        float newScale = startScale + ( scaleRate * currentMs );

        view.zoomAt(newScale, focalX, focalY);

        if ( currentMs < duration ) {
            view.handler.post(this); 
        }
	}

}
