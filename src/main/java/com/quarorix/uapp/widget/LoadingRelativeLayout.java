/*
 * A RelativeLayout that adds an inflated loading view as a child when it is constructed. It keeps
 * that child's visibility in step with its own, both in setVisibility and through a pre-draw
 * listener.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarorix.uapp1282113.R;

public class LoadingRelativeLayout extends RelativeLayout {
	View loadingView;
	public LoadingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}

	public LoadingRelativeLayout(Context context) {
		super(context);
		inflateView(context);
	}

	private void inflateView(Context context) {
		loadingView = LayoutInflater.from(context).inflate(R.layout.loadingview, null);
		addView(loadingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		getViewTreeObserver().addOnPreDrawListener(new LoadingPreDrawListener(this));
	}	

	@Override
	public void setVisibility(int visibility) {
		// The layout itself changes only when the value differs, but the loading view is updated
		// on every call; GONE on the layout becomes INVISIBLE on the loading view.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
		
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			loadingView.setVisibility(View.INVISIBLE);
		} else if (visibility == View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
}
