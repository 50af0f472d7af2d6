/*
 * Receives a cached item's start, progress, ready and error events; VideoCache posts them through
 * its CallbackHandler, or calls onReady directly when the uri is already cached.
 */
package com.quarorix.uapp.util;

public interface CacheCallback {
	public void onProgress(int value);
	public void onReady();
	public void onStart();
	public void onError();
}
