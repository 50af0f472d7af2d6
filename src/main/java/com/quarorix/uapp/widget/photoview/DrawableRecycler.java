package com.quarorix.uapp.widget.photoview;

import android.graphics.drawable.Drawable;

/**
 * 可回收的图片资源
 */
public interface DrawableRecycler {


	/**
	 * 回收图片资源
	 */
	void recycleDrawable( Drawable drawable );

}
