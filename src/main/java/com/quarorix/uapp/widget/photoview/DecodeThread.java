/*
 * Decodes the view's GIF file off the UI thread while holding the view's lock, so the UI thread
 * waits on that lock until the decoder fields are set. It then publishes the result and notifies
 * the listener.
 */
package com.quarorix.uapp.widget.photoview;

import com.quarorix.uapp.util.GifDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class DecodeThread extends Thread {

	final ImageViewTouchBase view;

	DecodeThread(ImageViewTouchBase view) {
		this.view = view;
	}

	@Override
	public void run() {
		synchronized (view.lock) {
			view.pendingDecoder = new GifDecoder();
			view.decoder = view.pendingDecoder;
			try {
				view.decoder.read(new FileInputStream(view.imageFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Zero width or height, or a decoder error, sets decodeState to 1, and onDraw plays
			// frames only when it is 2.
			if (view.decoder.width == 0 || view.decoder.height == 0
					|| view.decoder.isError()) {
				view.decodeState = 1;
			} else{ 
				view.decodeState = 2; 
			}
			// postInvalidate is used because this runs off the UI thread.
			view.postInvalidate();
			view.lastFrameTime = System.currentTimeMillis();
			view.loadState = 2;

			if (view.listener != null) {
				view.listener.onImageChanged(view.index);
			}
		}
	}
}
