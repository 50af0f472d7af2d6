package com.quarorix.uapp.image;

import java.io.InputStream;

/**
 * A read of one DiskLruCache entry: hands on to com.jakewharton.disklrucache.DiskLruCache.Snapshot,
 * whose streams are FileInputStreams.
 */
public final class CacheSnapshot {
	private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

	CacheSnapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
		this.snapshot = snapshot;
	}

	public InputStream getInputStream(int index) {
		return snapshot.getInputStream(index);
	}

	public void close() {
		snapshot.close();
	}
}
