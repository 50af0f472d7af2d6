/*
 * Cache callbacks for loading the dialog's video. onStart lays a progress overlay over the image
 * view, and onProgress writes the percentage into it. onReady removes the overlay and hands the
 * cached file's descriptor to the video controller. Errors stop the video.
 */
package com.quarorix.uapp.widget;

import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;

import com.quarorix.uapp.util.CacheCallback;
import com.quarorix.uapp.util.CacheEntryStream;
import com.quarorix.uapp.util.VideoCache;

class VideoLoadHandler implements CacheCallback {

	final ImageActionDialog dialog;
	
	VideoLoadHandler(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onReady() {
		((FrameLayout)dialog.imageView.getParent()).removeView(dialog.progressView);
        // The stream is closed right after setDataSource; any Throwable also closes it and stops
        // the video.
        CacheEntryStream result = null;
        try {
            result = VideoCache.getInstance().open(Uri.parse(dialog.videoUrl));
            if (result != null) {

                dialog.getVideoController().setDataSource(result.getFileDescriptor());
                result.close();
            }
        } catch (Throwable e) {
            Log.e("VideoPopupWindow", "load video error", e);
            if (result != null) {
                result.close();
            }
            dialog.stopVideo(true);
        }
	}

	@Override
    public void onError() {
    	dialog.stopVideo(true);
	}

	@Override
	public void onProgress(int percent) {
		// Example: a percent of 42 is shown as 42%.
		dialog.progressText.setText(percent + "%");
	}

	@Override
	public void onStart() {
		 dialog.progressText.setText("0%");
		 // A view can have only one parent, so the overlay is detached first in case an earlier
		 // start left it attached.
		 if(dialog.progressView.getParent() != null){
		     ((FrameLayout)dialog.progressView.getParent()).removeView(dialog.progressView);
		 }
		 ((FrameLayout)dialog.imageView.getParent()).addView(dialog.progressView, new FrameLayout.LayoutParams(
		                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		 dialog.progressView.requestLayout();
	}

}
