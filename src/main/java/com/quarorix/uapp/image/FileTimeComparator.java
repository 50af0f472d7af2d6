/*
 * Orders files by last-modified time, oldest first, so ImageFileCache.trimCache can delete the
 * least recently touched cache files first.
 */
package com.quarorix.uapp.image;

import java.io.File;
import java.util.Comparator;

/**
 * 根据文件最后修改的时间大小进行排序
 */
class FileTimeComparator implements Comparator<File>{
    @Override  
	public int compare(File file1, File file2) {
		return compareByTime(file1, file2);
	}
	public  int compareByTime (File file1, File file2) {
		// Compares the longs directly instead of subtracting them, so the sign cannot be lost in a
		// cast to int.
		return file1.lastModified() > file2.lastModified()? 1:file1.lastModified() == file2.lastModified()? 0:-1;
	}
}
