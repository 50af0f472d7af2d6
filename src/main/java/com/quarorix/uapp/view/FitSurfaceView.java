/*
 * A SurfaceView that measures square: after the normal measurement its height is replaced by the
 * measured width, so a view measured 1080 wide comes out 1080 tall.
 */
package com.quarorix.uapp.view;

import android.content.Context;
import android.view.SurfaceView;

public class FitSurfaceView extends SurfaceView {
    public FitSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
