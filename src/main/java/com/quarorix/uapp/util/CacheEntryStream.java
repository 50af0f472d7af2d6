/*
 * Wraps a cache snapshot of a stored video so a caller can get a file descriptor for its single
 * value; the caller must close it to release the snapshot.
 */
package com.quarorix.uapp.util;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import com.quarorix.uapp.image.CacheSnapshot;

public class CacheEntryStream implements Closeable {
	final VideoCache owner;

	private final CacheSnapshot entry;

	public CacheEntryStream(VideoCache owner, CacheSnapshot entry) {
		this.owner = owner;
		this.entry = entry;
	}

	public FileDescriptor getFileDescriptor() throws IOException {
		// Index 0 is the only value VideoCache writes; the cast throws ClassCastException if the
		// stream is not a FileInputStream.
		return ((FileInputStream) entry.getInputStream(0)).getFD();
	}
	
	@Override
	public void close() {
		entry.close();
	}
}
