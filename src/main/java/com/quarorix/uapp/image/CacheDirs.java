package com.quarorix.uapp.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the disk caches live and how large they may grow.
 */
public class CacheDirs {

	/**
	 * The named directory under the external cache dir when asked for and mounted, else under the
	 * internal one; it is created if missing.
	 */
	public static File getDir(Context context, String name, boolean external) {
		File base = null;
		if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The given fraction of the usable space in dir, at most maxSize; 0 when dir is missing.
	 */
	public static long computeSize(File dir, float fraction, long maxSize) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		return Math.min((long) (dir.getUsableSpace() * fraction), maxSize);
	}
}
