package com.quarorix.uapp.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quarorix.uapp.listener.ImageClickListener;

class ImageTouchListener extends BaseTouchListener {

    final PostFragment outer;
    final ImageClickListener clickListener;

    ImageTouchListener(PostFragment fragment, ImageClickListener clickListener) {
        super(fragment);
        outer = fragment;
        this.clickListener = clickListener;
    }

    /**
     * CENTER_INSIDE marks a failed load, so the tap goes to loadImage with the view's
     * tag string. Otherwise the click is forwarded only when a bitmap is present.
     */
    @Override
    public boolean onSingleTap(View v, MotionEvent event) {
        final ImageView iv = (ImageView) v;
        if (iv.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            outer.loadImage(iv, (String) iv.getTag());
        } else {
            Drawable drawable = iv.getDrawable();
            if (drawable != null && ((BitmapDrawable) drawable).getBitmap() != null) {
                clickListener.onClick(v);
            }
        }
        return true;
    }
}
