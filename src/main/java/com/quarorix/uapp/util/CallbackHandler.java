/*
 * Runs CacheCallback methods on the Looper thread that created this handler, choosing the method
 * by message what and taking the callback from obj.
 */
package com.quarorix.uapp.util;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	
	static final int ERROR = 2;
	static final int READY = 1;
	static final int PROGRESS = 3;
	static final int START = 4;
	
	@Override
	public void handleMessage(Message message) {
		CacheCallback callback = (CacheCallback) message.obj; 
		switch (message.what) {
		case READY:
			callback.onReady();
			break;
		// Every what other than READY, PROGRESS and START, ERROR included, ends in onError.
		default:
			callback.onError();
			break;
		case PROGRESS:
			callback.onProgress(message.arg1);
			break;
		case START:
			callback.onStart();
			break;
		}
	}
	
}
