/*
 * Callbacks for a download: start, percent progress, failure, or the complete bytes.
 */
package com.quarorix.uapp.listener;

public interface DownloadListener {
    void onStart();
    void onProgress(int percent);
    void onFailure();
    void onComplete(byte[] bytes);
}
