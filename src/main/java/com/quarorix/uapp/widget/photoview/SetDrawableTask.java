/*
 * Deferred setDisplayHolder call that ImageViewTouchBase stores while it has no width; onLayout
 * runs it with the same holder and flags.
 */
package com.quarorix.uapp.widget.photoview;

class SetDrawableTask implements Runnable {

	final DrawableHolder holder;
	final boolean resetSupp, fill;
	final ImageViewTouchBase view;

	SetDrawableTask(ImageViewTouchBase view, DrawableHolder holder, boolean resetSupp, boolean fill) {
		this.view = view;
		this.holder = holder;
		this.resetSupp = resetSupp;
		this.fill = fill;
	}

	@Override
	public void run() {
		view.setDisplayHolder(holder, resetSupp, fill);
	}
}
