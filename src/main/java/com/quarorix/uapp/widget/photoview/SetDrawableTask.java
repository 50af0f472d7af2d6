package com.quarorix.uapp.widget.photoview;

class SetDrawableTask implements Runnable {

	final DrawableHolder holder;
	final boolean resetSupp, fitToScreen;
	final ImageViewTouchBase view;

	SetDrawableTask(ImageViewTouchBase v, DrawableHolder h, boolean r, boolean f) {
		view = v;
		holder = h;
		resetSupp = r;
		fitToScreen = f;
	}

	@Override
	public void run() {
		view.setDisplayHolder(holder, resetSupp, fitToScreen);
	}
}
