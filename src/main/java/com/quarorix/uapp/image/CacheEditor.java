/*
 * Wraps one library edit: newOutputStream writes the value at an index and commit publishes the
 * entry; each call passes straight to the library editor.
 */
package com.quarorix.uapp.image;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Edit of one DiskLruCache entry: hands on to com.jakewharton.disklrucache.DiskLruCache.Editor.
 */
public final class CacheEditor {
	private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

	/**
	 * Package-private; DiskLruCache.edit creates it only when the library returns a non-null
	 * editor.
	 */
	CacheEditor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
		this.editor = editor;
	}

	public OutputStream newOutputStream(int index) throws IOException {
		return editor.newOutputStream(index);
	}

	public void commit() throws IOException {
		editor.commit();
	}
}
