/*
 * On any player error, stops the dialog's video with stopVideo(true) and returns true to the
 * player.
 */
package com.quarorix.uapp.widget;

import com.quarorix.uapp.view.player.PlayerErrorListener;
import com.quarorix.uapp.view.player.VideoController;

class VideoErrorListener implements PlayerErrorListener {

	final ImageActionDialog dialog;
	
	VideoErrorListener(ImageActionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public boolean onError(VideoController controller) {
		dialog.stopVideo(true);
        return true;
	}
}
