/*
 * Handles single taps on a post's video cover. On legacy SDKs a tap only opens an
 * ImageActionDialog with the image and video URLs. Otherwise the tap drives the fragment's shared
 * player: playing pauses, paused resumes, and completed restarts with the cover fading out. When
 * none of those apply, it plays straight from VideoCache if the file is cached, or requests a
 * download through a VideoLoadCallback. The play button is shown while paused and hidden while
 * playing.
 */
package com.quarorix.uapp.fragment;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quarorix.uapp.util.AndroidCompat;
import com.quarorix.uapp.util.CacheEntryStream;
import com.quarorix.uapp.util.Logger;
import com.quarorix.uapp.util.VideoCache;
import com.quarorix.uapp.widget.ImageActionDialog;

import java.io.IOException;

class VideoTouchListener extends BaseTouchListener {

    final PostFragment outer;
    final String imageUrl, videoUrl;

    VideoTouchListener(PostFragment fragment, String imageUrl, String videoUrl) {
        super(fragment);
        outer = fragment;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }

    @Override
    public boolean onSingleTap(View v, MotionEvent event) {
        if (AndroidCompat.isLegacySdk()) {
            ImageActionDialog dialog = new ImageActionDialog(outer.getActivity(), imageUrl, videoUrl);
            dialog.show();
        } else {
            // The branches are tested in order, so a new load starts only when the player is
            // neither playing nor prepared-and-paused or prepared-and-completed. The download
            // check uses the fragment's videoOriginUrl, while the cache lookup and request use
            // this listener's videoUrl.
            if (outer.getVideoPlayer().isPlaying()) {
                outer.getVideoPlayer().pause();
                outer.videoPlayButton.setVisibility(View.VISIBLE);
            } else if (outer.getVideoPlayer().isPrepared() && outer.getVideoPlayer().isPaused()) {
                outer.getVideoPlayer().start();
                outer.videoPlayButton.setVisibility(View.INVISIBLE);
            } else if (outer.getVideoPlayer().isPrepared() && outer.getVideoPlayer().isCompleted()) {
                outer.getVideoPlayer().start();
                outer.videoPlayButton.setVisibility(View.INVISIBLE);
                outer.photoViews.get(0).startAnimation(outer.fadeOutAnim);
            } else if (!VideoCache.getInstance().isDownloading(Uri.parse(outer.videoOriginUrl))) {
                if (VideoCache.getInstance().contains(Uri.parse(videoUrl))) {
                    CacheEntryStream entryStream = null;

                    // This is the same cache-to-player path as VideoLoadCallback.onReady, but
                    // there is no loading overlay to remove.
                    outer.getVideoPlayer().attachTo((FrameLayout) outer.photoViews.get(0).getParent(), 0);
                    try {
                        entryStream = VideoCache.getInstance().open(Uri.parse(videoUrl));
                        if (entryStream != null) {
                            outer.getVideoPlayer().setDataSource(entryStream.getFileDescriptor());
                            entryStream.close();
                        }
                    } catch (IOException e) {
                        Logger.errorWithTag("PostFragment", "load video error", e);
                        if (entryStream != null) {
                            entryStream.close();
                        }
                        outer.onVideoFailed(true);
                    }
                } else {
                    // 发起视频请求
                    VideoCache.getInstance().request(Uri.parse(videoUrl), true, new VideoLoadCallback(VideoTouchListener.this));
                }
            }
        }

        // The tap is always consumed, including the legacy dialog path and taps made while a
        // download is running.
        return true;
    }
}
