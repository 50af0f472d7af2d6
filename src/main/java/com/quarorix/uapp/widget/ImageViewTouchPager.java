/*
 * A ViewPager that swallows IllegalArgumentException thrown while it decides whether to intercept
 * a touch. It also keeps a PhotoFragment reference for callers, which the pager itself never
 * reads.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quarorix.uapp.fragment.PhotoFragment;

public class ImageViewTouchPager extends ViewPager {
	private PhotoFragment currentFragment;

	public ImageViewTouchPager(Context context) {
		super(context);
	}

	public ImageViewTouchPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;

		// When the exception is caught, false is returned, so the touch is left to the child
		// views.
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	public PhotoFragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(PhotoFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

}
