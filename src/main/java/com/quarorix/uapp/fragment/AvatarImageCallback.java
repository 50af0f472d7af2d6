/*
 * Puts a circle-cropped avatar into PostDetailFragment's avatarView when an image load finishes,
 * or the circle-cropped default avatar resource when the load fails.
 */
package com.quarorix.uapp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.ImageCallback;
import com.quarorix.uapp1282113.R;

class AvatarImageCallback implements ImageCallback {
	final PostDetailFragment fragment;

	AvatarImageCallback(PostDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(Object data, String path) {
		// data is cast straight to Bitmap, so the loader must deliver a Bitmap here.
		Bitmap avatorBitmap = AppUtils.toCircle((Bitmap) data);
		fragment.avatarView.setImageDrawable(new BitmapDrawable(avatorBitmap));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		Bitmap defaultAvatorBitmap = BitmapFactory.decodeResource(
				fragment.getResources(), R.drawable.blog_avator_default);
		defaultAvatorBitmap = AppUtils.toCircle(defaultAvatorBitmap);
		fragment.avatarView.setImageDrawable(new BitmapDrawable(defaultAvatorBitmap));
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

}
