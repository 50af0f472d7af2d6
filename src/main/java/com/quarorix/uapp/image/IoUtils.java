package com.quarorix.uapp.image;

import java.nio.charset.Charset;

public class IoUtils {
	/**
	 * The charset of the cache journals that LineReader reads.
	 */
	public static final Charset DEFAULT_CHARSET = Charset.forName("US-ASCII");
}
