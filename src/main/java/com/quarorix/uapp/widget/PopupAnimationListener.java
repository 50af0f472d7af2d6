/*
 * Listens to the popup's hide animation. When the animation ends, it posts a DismissRunnable to
 * the anchor view, so the window closes in a later message rather than inside the animation
 * callback.
 */
package com.quarorix.uapp.widget;

import android.view.View;
import android.view.animation.Animation;

class PopupAnimationListener implements android.view.animation.Animation.AnimationListener {

	final BasePopupWindow popup;
	final View anchor;
	
	PopupAnimationListener(BasePopupWindow popup, View anchor) {
		super();
		this.popup = popup;
		this.anchor = anchor;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		anchor.post(new DismissRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
