/*
 * Forwards one uri's download events to a CacheCallback by posting each event as a message to the
 * owning VideoCache's handler, so the callback runs on that handler's thread rather than on the
 * download thread. On completion the bytes are written to the cache before READY is posted. After
 * either completion or failure the owner is told, so it can drop its bookkeeping and start the
 * next queued uri. The callback can be replaced or cleared at any time, and while it is null every
 * event is ignored.
 */
package com.quarorix.uapp.util;

import android.net.Uri;

import com.quarorix.uapp.listener.DownloadListener;

class CacheDownloadListener implements DownloadListener {
	final VideoCache owner;

	private final Uri uri;
	/**
	 * Volatile so that when VideoCache.cancel clears the callback on another thread, the download
	 * thread's next notify call sees the change.
	 */
	private volatile CacheCallback callback;
	
	CacheDownloadListener(VideoCache owner, Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}

	private void notifyReady() {
		// Copying the field to a local makes the null check and the posted message use the same
		// callback, even if cancel clears the field in between.
		CacheCallback callback = this.callback;
		if (callback != null) {
			// The callback travels as the message obj, which lets
			// removeCallbacksAndMessages(callback) find exactly this callback's pending messages.
			owner.handler.sendMessage(owner.handler.obtainMessage(CallbackHandler.READY, callback));
		}
	}
	
	private void notifyError() {
		CacheCallback callback = this.callback;
		if (callback != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(CallbackHandler.ERROR, callback));
		}
	}
	
	private void notifyProgress(int percentFinished) {
		CacheCallback callback = this.callback;
		if (callback != null) {
			// The percentage rides in arg1, e.g. 40 becomes onProgress(40); CallbackHandler never
			// reads arg2.
			owner.handler.sendMessage(
					owner.handler.obtainMessage(CallbackHandler.PROGRESS, percentFinished, -1, callback)
			);
		}
	}
	
	private void notifyStart() {
		CacheCallback callback = this.callback;
		if (callback != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(CallbackHandler.START, callback));
		}
	}
	
	@Override
	public void onProgress(int val) {
		notifyProgress(val);
	}

	@Override
	public void onComplete(byte[] data) {
		// Writing first means that by the time READY is handled, contains(uri) already returns
		// true.
		owner.writeToCache(uri, data);
		notifyReady();
		// Frees this uri's slot and bookkeeping in the owner, which may start the next queued
		// download.
		owner.onDownloadFinished(uri);
	}

	@Override
	public void onFailure() {
		notifyError();
		// Nothing is written on failure, so a later request for the same uri downloads it again.
		owner.onDownloadFinished(uri);
	}

	CacheCallback getCallback() {
		return callback;
	}

	/**
	 * If the uri is already cached, onReady runs at once on the calling thread instead of through
	 * the handler; passing null only detaches the callback.
	 */
	public void setCallback(CacheCallback callback) {
		this.callback = callback;
		synchronized (this) {
			if (callback != null && owner.contains(uri)) {
				callback.onReady();
			}
		}
	}

	@Override
	public void onStart() {
		// The start of a download reaches the callback as onStart.
		notifyStart();
	}
	
}
