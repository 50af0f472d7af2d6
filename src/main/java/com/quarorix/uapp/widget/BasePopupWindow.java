/*
 * Base for full-width popups shown at the bottom of the screen, with a fading background layer and
 * an animated view. Subclasses supply the content view and the animated view. show starts both
 * show effects, while dismiss only plays the hide animation. That animation's listener later calls
 * dismissImmediately, which actually closes the window.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.quarorix.uapp1282113.R;

public abstract class BasePopupWindow extends PopupWindow {
	protected Context context;
	protected View contentView;
	protected View animatedView;
	protected TransitionDrawable transitionDrawable;
    protected Animation animation;  
    
	public abstract View createContentView();
	public abstract View createAnimatedView();
	
	/**
	 * Returns null until a content view exists, and creates the animated view on first use.
	 */
	protected View getAnimatedView() {
		if (contentView == null) {
			return null;
		}
		if (animatedView == null) {
			animatedView = createAnimatedView();
		}
		return animatedView;
	}
	
	public BasePopupWindow(Context context) {
		super(context);
		this.context = context;
		// createContentView and createAnimatedView run inside this constructor, before any
		// subclass field initializers, so they may use only state that is already set by then.
		contentView = createContentView();
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
		setFocusable(true);

        ColorDrawable[] layers = { new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0x14000000) };
        transitionDrawable = new TransitionDrawable(layers);
        setBackgroundDrawable(transitionDrawable);
        
        animation = AnimationUtils.loadAnimation(context, R.anim.popup_window_hide);

        animation.setAnimationListener(new PopupAnimationListener(this, contentView));
        // A tap on the content view goes through the animated dismiss rather than closing the
        // window at once.
        contentView.setOnClickListener(new PopupDismissListener(this));
        animatedView = createAnimatedView();
	}

	public void show() {
        transitionDrawable.startTransition(250);
        animatedView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_window_show));
        showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        contentView.requestFocus();
	}
	
	@Override
	public void dismiss() {
        transitionDrawable.reverseTransition(200);
        animatedView.startAnimation(animation);
	}

	// 退出动画结束后真正关闭窗口
	void dismissImmediately() {
		super.dismiss();
	}
}
