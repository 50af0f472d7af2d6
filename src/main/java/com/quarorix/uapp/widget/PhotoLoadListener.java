/*
 * Image loader callback for an ImageActionDialog: a finished load puts the bitmap into the
 * dialog's image view and fades it in with the photofade animation.
 */
package com.quarorix.uapp.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quarorix.uapp1282113.R;

class PhotoLoadListener implements ImageLoadingListener {
	
	final ImageActionDialog dialog;

	PhotoLoadListener(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Started, failed and cancelled loads do nothing, so the image view keeps whatever it showed
	 * before.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		dialog.imageView.setImageBitmap(bitmap);
		Animation animation = AnimationUtils.loadAnimation(
				dialog.context, R.anim.photofade);
		dialog.imageView.startAnimation(animation);
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
}
