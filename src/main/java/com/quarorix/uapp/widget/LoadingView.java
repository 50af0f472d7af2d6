/*
 * An ImageView that runs its background as a frame animation while visible: hiding it stops the
 * animation at once, and showing it posts a LoadingStartRunnable.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LoadingView extends ImageView {
	AnimationDrawable frameAnimation;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The background must be an AnimationDrawable or this cast throws; setVisibility needs the
		// field to be non-null.
		frameAnimation = (AnimationDrawable) getBackground();
	}

	public LoadingView(Context context) {
		super(context);
		frameAnimation = (AnimationDrawable) getBackground();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			if (frameAnimation.isRunning()) {
				frameAnimation.stop();
			}
		} else if (visibility == View.VISIBLE) {
			post(new LoadingStartRunnable(this));
		}
		// Unchanged values skip the base call, but the animation handling above runs on every
		// call.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}
}
