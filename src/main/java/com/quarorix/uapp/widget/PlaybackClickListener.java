/*
 * Click handler for the dialog's video. It pauses a playing video, resumes a prepared video that
 * is paused, and replays a prepared video that has completed. Otherwise it starts loading the
 * video, unless the cache is already downloading that URL.
 */
package com.quarorix.uapp.widget;

import android.net.Uri;
import android.view.View;

import com.quarorix.uapp.util.VideoCache;

class PlaybackClickListener implements android.view.View.OnClickListener {

	final ImageActionDialog dialog;
	
	PlaybackClickListener(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The order of the branches matters: playing is checked first, and the play icon is shown
		// only when pausing. A tap while a download is running does nothing.
		if(dialog.getVideoController().isPlaying()){
			dialog.getVideoController().pause();
			dialog.playIcon.setVisibility(View.VISIBLE);
		}else if(dialog.getVideoController().isPrepared() && dialog.getVideoController().isPaused()){
			dialog.getVideoController().start();
			dialog.playIcon.setVisibility(View.INVISIBLE);
		} else if(dialog.getVideoController().isPrepared() && dialog.getVideoController().isCompleted()){
			dialog.getVideoController().start();
			dialog.playIcon.setVisibility(View.INVISIBLE);
		    dialog.imageView.startAnimation(dialog.coverAnimation);
		} else if(!VideoCache.getInstance().isDownloading(Uri.parse(dialog.videoUrl))){
			dialog.loadVideo();
		}
	}
}
