/*
 * Writes log messages to logcat, prefixed with the calling class, method, file and line, and can
 * also append them to a file whose name carries a timestamp. buildLogMessage is the shared path.
 * On first use it sets up the file path, then reads the caller from the stack and passes the entry
 * to FileUtils.appendToFile when logLevel selects that level. All state is static and shared, so
 * setLogLevel and configure affect every later call.
 */
package com.quarorix.uapp.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class Logger {
    public static String tag = "SAMPLE-APP";

    /**
     * When false, each public log method returns at once, and nothing reaches logcat or the file.
     */
    protected static boolean enabled = true;

    protected static String logDir = Environment.getExternalStorageDirectory() + "/sample-app/log";
    protected static String logTag = tag;
    protected static String logExtension = "log";
    /**
     * Empty until configure or setLogFile runs; buildLogMessage checks it and calls configure with
     * the current defaults on first use.
     */
    protected static String logFilePath = "";

    // 1: store WARN only, 2: store ERROR only, 3: store everything, other: store nothing
    protected static int logLevel = 0;

    public static void debug(String msg) {
        if (!enabled) {
            return;
        }

        Throwable tr = null;
        Log.d(tag, buildLogMessage(LogLevel.DEBUG, tag, msg, tr));
    }

    /**
     * Returns the message with a caller header and an optional stack trace, and appends the entry
     * to the log file when the level filter allows.
     */
    protected static String buildLogMessage(LogLevel level, String tag, String msg, Throwable tr) {

        if (TextUtils.isEmpty(Logger.logFilePath)) {
            Logger.configure(Logger.logDir, Logger.logTag, Logger.logExtension);
        }

        boolean storeFlag = false;

        Throwable throwable = new Throwable();
        StackTraceElement[] stackTrace = throwable.fillInStackTrace().getStackTrace();
        // Index 0 is this method and index 1 is the public log method, so index 2 is the code that
        // called the logger. When errorWithTag delegates to error, index 2 is errorWithTag itself.
        StackTraceElement element = stackTrace[2];

        // Example: with logLevel 1 only WARN entries are stored, and with the default 0 none are.
        // Logcat output is unaffected either way.
        switch (Logger.logLevel) {
            case 1:
                if (level == LogLevel.WARN) storeFlag = true;
                break;
            case 2:
                if (level == LogLevel.ERROR) storeFlag = true;
                break;
            case 3:
                storeFlag = true;
                break;
        }
        StringBuffer header = new StringBuffer();


        header.append(element.getClassName());
        header.append(".");
        header.append(element.getMethodName());
        header.append("( ");
        header.append(element.getFileName());
        header.append(": ");
        header.append(element.getLineNumber());
        header.append(") ");
        header.append(System.getProperty("line.separator"));

        header.append(msg);

        if (tr != null) {
            header.append(System.getProperty("line.separator"));
            header.append(Log.getStackTraceString(tr));
        }

        String content = header.toString();

        // Stored entries are prefixed with the level name and the tag, each followed by four
        // spaces, e.g. "ERROR    SAMPLE-APP    " and then the header and message.
        if (storeFlag == true) {
            StringBuffer trace = new StringBuffer();
            trace.append(level.name())
                    .append("    ")
                    .append(tag)
                    .append("    ")
                    .append(content);

            FileUtils.appendToFile(logFilePath, trace.toString());
        }
        return content;
    }

    /**
     * Send an error log message and exception.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void errorWithTag(String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }

        // An empty tag falls back to the default tag by going through error.
        if (TextUtils.isEmpty(tag)) {
            error(msg, tr);
            return;
        }

        // The throwable is also passed to Log.e, so logcat shows its stack trace in addition to
        // the copy inside the built message.
        Log.e(tag, buildLogMessage(LogLevel.ERROR, tag, msg, tr), tr);
    }

    public static void error(String msg, Throwable tr) {
        if (!enabled) {
            return;
        }

        Log.e(tag, buildLogMessage(LogLevel.ERROR, tag, msg, tr), tr);
    }

    public static void setLogFile(String logFilePath) {
        Logger.logFilePath = logFilePath;
        ensureLogDir(logFilePath);
    }

    private static void ensureLogDir(String logFilePath) {
        if (TextUtils.isEmpty(logFilePath)) {
            Log.e("Error", "The path is not valid.");
            return;
        }

        File file = new File(logFilePath);

        // Only the parent directory is created; the file itself is left for the writer to create.
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                Log.e("Error", "The Log Dir can not be created!");
            } else {
                Log.i("Success", "The Log Dir was successfully created! -" + file.getParent());
            }
        }

    }

    public static void setLogLevel(int level) {
        Logger.logLevel = level;
    }

    /**
     * Empty arguments keep the current values. A file name of the form
     * logDir/tag-yyyy-MM-dd-HH-mm-ss.extension is then built, so each call made in a different
     * second starts a new file.
     */
    public static void configure(String logDir, String logTagName, String extension) {

        if (!TextUtils.isEmpty(logDir)) {
            Logger.logDir = logDir;
        }

        if (!TextUtils.isEmpty(logTagName)) {
            Logger.logTag = logTagName;
        }

        if (!TextUtils.isEmpty(extension)) {
            Logger.logExtension = extension;
        }

        Date date = new Date();
        String timeFlag = org.apache.commons.lang3.time.FastDateFormat.getInstance("yyyy-MM-dd-HH-mm-ss").format(date);

        StringBuffer path = new StringBuffer();
        path.append(Logger.logDir);
        // Adds a separator only when it is missing, so both "/a/log" and "/a/log/" yield "/a/log/"
        // before the name.
        if (!Logger.logDir.endsWith("/")) {
            path.append("/");
        }
        path.append(Logger.logTag).append("-").append(timeFlag).append(".").append(Logger.logExtension);

        Logger.setLogFile(path.toString());
    }

}
