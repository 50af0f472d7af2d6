package com.quarorix.uapp.listener;

import a.a.a.k_2;
import a.a.a.s;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads uri fully into memory and reports to listener. An IOException becomes onFailure.
 */
public class ImageDownloadTask implements Runnable {
    private final a.a.a.c.j requester;
    private final Uri uri;
    private final DownloadListener listener;

    public ImageDownloadTask(a.a.a.c.j requester, Uri uri, DownloadListener listener) {
        this.requester = requester;
        this.uri = uri;
        this.listener = listener;

        // The check comes after assignment, but the constructor throws, so no task exists with a
        // null listener.
        if (this.listener == null) {
            throw new IllegalArgumentException("Listener must not be null.");
        }
    }

    @Override
    public void run() {
        try {
            listener.onStart();
            a.a.a.c.c.h request = new a.a.a.c.c.h(uri.toString());
            s response = requester.a(request);
            if (response == null) {
                listener.onFailure();
                return;
            }
            k_2 entity = response.b();
            InputStream is = entity.f();
            if (is == null) {
                listener.onFailure();
                return;
            }
            try {
                // The buffer is sized by int, so lengths above Integer.MAX_VALUE are refused.
                if (entity.c() > 2147483647L) {
                    Log.e("TAG", "HTTP entity too large to be buffered in memory");
                    listener.onFailure();
                    return;
                }

                int capacity = 4096;
                // A negative length means unknown, and the buffer then starts at 4096.
                if (entity.c() >= 0) {
                    capacity = (int) entity.c();
                }

                a.a.a.o.c_2 buffer = new a.a.a.o.c_2(capacity);
                byte[] tmp = new byte[4096];
                int l;
                while ((l = is.read(tmp)) != -1) {
                    buffer.a(tmp, 0, l);
                    // Progress is relative to capacity: buffer.d() of 2048 with capacity 8192
                    // reports 25.
                    listener.onProgress((int) (buffer.d() * 100.0 / capacity));
                }
                listener.onComplete(buffer.b());
            } finally {
                // Closed on every path, including the early return above.
                is.close();
            }
        } catch (IOException e) {
            listener.onFailure();
        }
    }
}
