/*
 * A TextureView that measures square: it takes both sides from the size of the width spec without
 * calling the superclass measure, so the spec mode is ignored.
 */
package com.quarorix.uapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.TextureView;

@TargetApi(14)
public class SquareTextureView extends TextureView {
    public SquareTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(size, size);
    }
}
