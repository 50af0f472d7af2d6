/*
 * Downloads one URI with a blocking GET on whatever thread runs it and reports through a
 * DownloadListener. onStart comes first, then either onFailure or progress updates followed by
 * onComplete with the whole body held in memory. An IOException from the request or the stream
 * becomes onFailure.
 */
package com.quarorix.uapp.listener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownloadTask implements Runnable {
    private final HttpClient requester;
    private final Uri uri;
    private final DownloadListener listener;

    public ImageDownloadTask(HttpClient requester, Uri uri, DownloadListener listener) {
        this.requester = requester;
        this.uri = uri;
        this.listener = listener;

        // Checked up front because run calls the listener before doing anything else.
        if (this.listener == null) {
            throw new IllegalArgumentException("Listener must not be null.");
        }
    }

    @Override
    public void run() {
        try {
            listener.onStart();
            HttpGet request = new HttpGet(uri.toString());
            HttpResponse response = requester.execute(request);
            if (response == null) {
                listener.onFailure();
                return;
            }
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            if (is == null) {
                listener.onFailure();
                return;
            }
            try {
                // A body whose declared length exceeds Integer.MAX_VALUE cannot fit in one byte
                // array, so it fails before any read.
                if (entity.getContentLength() > Integer.MAX_VALUE) {
                    Log.e("TAG", "HTTP entity too large to be buffered in memory");
                    listener.onFailure();
                    return;
                }

                // An unknown length (negative) keeps a 4096-byte starting capacity; a known one
                // sizes the buffer exactly and is also the base for progress.
                int capacity = 4096;
                if (entity.getContentLength() >= 0) {
                    capacity = (int) entity.getContentLength();
                }

                ByteArrayBuffer buffer = new ByteArrayBuffer(capacity);
                byte[] tmp = new byte[4096];
                int count;
                while ((count = is.read(tmp)) != -1) {
                    buffer.append(tmp, 0, count);
                    // Progress is relative to the known length: buffer.length() of 2048 with a length
                    // of 8192 reports 25. An unknown length reports none.
                    if (entity.getContentLength() >= 0) {
                        listener.onProgress((int) (buffer.length() * 100.0 / capacity));
                    }
                }
                listener.onComplete(buffer.toByteArray());
            } finally {
                // Closes the stream on success, on an early failure or on a read error alike.
                is.close();
            }
        } catch (IOException e) {
            listener.onFailure();
        }
    }
}
