package com.quarorix.uapp.widget.photoview;

class SetDrawableTask implements Runnable {

	final DrawableHolder holder;
	final boolean resetSupp, fitToScreen;
	final ImageViewTouchBase view;

	SetDrawableTask(ImageViewTouchBase view, DrawableHolder holder, boolean resetSupp, boolean fitToScreen) {
		this.view = view;
		this.holder = holder;
		this.resetSupp = resetSupp;
		this.fitToScreen = fitToScreen;
	}

	@Override
	public void run() {
		view.setDisplayHolder(holder, resetSupp, fitToScreen);
	}
}
