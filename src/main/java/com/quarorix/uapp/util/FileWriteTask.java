/*
 * Appends one text entry to a file when run as a Runnable: the content is written as a line and
 * flushed, and the writer is closed even after an I/O failure.
 */
package com.quarorix.uapp.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

final class FileWriteTask implements Runnable {

    final String filePath;

    final String content;

    FileWriteTask(String filePath, String content) {
        this.filePath = filePath;

        this.content = content;
    }

    @Override
    public void run() {

        File file = FileUtils.getFile(filePath);

        PrintWriter writer = null;

        try {

            // The true flag opens the file in append mode, so earlier entries are kept.
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));

            writer.println(content);

            writer.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }
}
