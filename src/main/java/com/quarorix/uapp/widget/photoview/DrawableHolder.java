package com.quarorix.uapp.widget.photoview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The drawable an ImageViewTouchBase shows, with its id and its own matrix, which the base matrix
 * applies before scaling and centering.
 */
public class DrawableHolder {

	private Drawable drawable;
	private int id;
	private final Matrix matrix = new Matrix();

	public DrawableHolder(Drawable drawable) {
		this.drawable = drawable;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	/**
	 * The bitmap of a BitmapDrawable; null for any other drawable.
	 */
	public Bitmap getBitmap() {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	public int getWidth() {
		return drawable != null ? drawable.getIntrinsicWidth() : 0;
	}

	public int getHeight() {
		return drawable != null ? drawable.getIntrinsicHeight() : 0;
	}
}
