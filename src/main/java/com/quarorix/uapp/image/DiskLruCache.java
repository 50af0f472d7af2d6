package com.quarorix.uapp.image;

import java.io.File;
import java.io.IOException;

/**
 * The video cache's disk store: hands on to com.jakewharton.disklrucache.DiskLruCache.
 */
public final class DiskLruCache {
	private final com.jakewharton.disklrucache.DiskLruCache cache;

	private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
		this.cache = cache;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory,
				appVersion, valueCount, maxSize));
	}

	/**
	 * Returns null while another edit of the key is in progress.
	 */
	public CacheEditor edit(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
		return editor != null ? new CacheEditor(editor) : null;
	}

	/**
	 * Returns null when the key has no readable entry.
	 */
	public CacheSnapshot get(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
		return snapshot != null ? new CacheSnapshot(snapshot) : null;
	}

	public boolean contains(String key) {
		try {
			com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
			if (snapshot == null) {
				return false;
			}
			snapshot.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
