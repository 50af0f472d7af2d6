/*
 * Receives image-loader callbacks for one ImageView of a PostFragment and uses the view's scale
 * type as its load state. A failure sets CENTER_INSIDE and a success sets FIT_XY, and
 * ImageTouchListener reads this to choose between retrying the load and handling the click.
 */
package com.quarorix.uapp.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class ImageLoadListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {

    final PostFragment outer;
    final ImageView imageView;

    ImageLoadListener(PostFragment fragment, ImageView imageView) {
        outer = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // NOOP
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // photoDivider may be null; when it exists, it is hidden once any image loaded through
        // this listener completes.
        if (outer.photoDivider != null) {
            outer.photoDivider.setVisibility(View.GONE);
        }

        // The bitmap is set after FIT_XY, so it is drawn stretched to the view's bounds.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // NOOP
    }
}
