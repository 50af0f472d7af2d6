/*
 * Receives VideoCache download events for a video requested by VideoTouchListener and drives the
 * PostFragment's views through them. onStart places the loading overlay over the first photo and
 * onProgress writes the percentage into it. onReady then removes the overlay, attaches the
 * fragment's player to the same FrameLayout and feeds it the cached file. onError and an
 * IOException while opening the cache both end in onVideoFailed(true). All fragment state is
 * reached through touchListener.outer.
 */
package com.quarorix.uapp.fragment;

import android.net.Uri;
import android.widget.FrameLayout;

import com.quarorix.uapp.util.CacheCallback;
import com.quarorix.uapp.util.CacheEntryStream;
import com.quarorix.uapp.util.Logger;
import com.quarorix.uapp.util.VideoCache;

import java.io.IOException;

class VideoLoadCallback implements CacheCallback {
    final VideoTouchListener touchListener;

    VideoLoadCallback(VideoTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void onReady() {
        // The stream is closed right after setDataSource takes its file descriptor; a null stream
        // leaves the player attached without a source.
        CacheEntryStream entryStream = null;

        ((FrameLayout) touchListener.outer.photoViews.get(0).getParent()).removeView(touchListener.outer.loadingView);

        touchListener.outer.getVideoPlayer().attachTo((FrameLayout) touchListener.outer.photoViews.get(0).getParent(), 0);
        try {
            entryStream = VideoCache.getInstance().open(Uri.parse(touchListener.videoUrl));
            if (entryStream != null) {
                touchListener.outer.getVideoPlayer().setDataSource(entryStream.getFileDescriptor());
                entryStream.close();
            }
        } catch (IOException e) {
            Logger.errorWithTag("PostFragment", "load video error", e);
            if (entryStream != null) {
                entryStream.close();
            }
            touchListener.outer.onVideoFailed(true);
        }
    }

    @Override
    public void onError() {
        touchListener.outer.onVideoFailed(true);
    }

    @Override
    public void onProgress(int progress) {
        // Progress is shown as given with no clamping; for example, 42 displays "42%".
        touchListener.outer.processNumberView.setText(String.valueOf(progress) + "%");
    }

    @Override
    public void onStart() {
        touchListener.outer.processNumberView.setText("0%");
        // A View can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (touchListener.outer.loadingView.getParent() != null) {
            ((FrameLayout) touchListener.outer.loadingView.getParent()).removeView(touchListener.outer.loadingView);
        }
        ((FrameLayout) touchListener.outer.photoViews.get(0).getParent()).addView(touchListener.outer.loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        touchListener.outer.loadingView.requestLayout();
    }
}
