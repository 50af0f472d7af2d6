package com.quarorix.uapp.util;

import java.io.File;

/**
 * File helpers for the log file.
 */
public class FileUtils {
    /** Appends one line to the file on a background thread. */
    public static void appendToFile(String filePath, String content) {
        new Thread(new FileWriteTask(filePath, content)).start();
    }

    /** The file at this path, its parent directories created. */
    public static File getFile(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
