/*
 * Before every draw, copies the layout's visibility to its loading view, mapping anything other
 * than VISIBLE to INVISIBLE, and returns true so the frame is still drawn.
 */
package com.quarorix.uapp.widget;

import android.view.View;
import android.view.ViewTreeObserver;

class LoadingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final LoadingRelativeLayout layout;

	LoadingPreDrawListener(LoadingRelativeLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public boolean onPreDraw() {
		if (layout.getVisibility() == View.VISIBLE) {
			layout.loadingView.setVisibility(View.VISIBLE);
		} else {
			layout.loadingView.setVisibility(View.INVISIBLE);
		}
		return true;
	}
}
