/*
 * Collects a report for an uncaught exception and posts it before the earlier default handler
 * takes over. init stores a Context and installs this object as the process-wide default handler,
 * keeping the previous one. On a crash, uncaughtException goes through handleException to
 * buildReport, which gathers stack traces, a timestamp, device info from DeviceUtils and version
 * data into JSON. sendFeedback posts that JSON, and then the same thread and throwable go to the
 * saved handler. The context and saved handler are shared state, so init must run before any
 * crash.
 */
package com.quarorix.uapp.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.quarorix.uapp.util.DeviceUtils;
import com.quarorix.uapp.util.Logger;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp1282113.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created when the class loads, so getInstance never returns null, and every caller shares
     * this one instance.
     */
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // Saved before replacing it so the crash can still be passed on to whatever handled it
        // before.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            handleException(ex);
        } catch (Exception e) {

        } finally {
            // Runs even when building or posting the report throws, since the empty catch drops
            // any Exception there.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        buildReport(ex);
        return true;
    }

    private String buildReport(Throwable ex) {
        // 导入异常信息
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        // Writes the trace of ex first, then the trace of each cause in turn, into the one buffer
        // that becomes the content field.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        Map<String, String> params = new HashMap<String, String>();

        JSONObject feedbackcontent = new JSONObject();
        try {
            feedbackcontent.put("time", System.currentTimeMillis());
            feedbackcontent.put("apkTime", context.getResources().getString(R.string.apkTime));
            feedbackcontent.put("device", DeviceUtils.getDeviceInfo(context));
            feedbackcontent.put("content", info.toString());
            // Looked up after content is stored, so a NameNotFoundException still leaves the stack
            // trace in the report.
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                feedbackcontent.put("versionName", pi.versionName);
                feedbackcontent.put("versionCode", pi.versionCode);
            }
        } catch (JSONException e) {
            Logger.errorWithTag("CrashHandler", "an error occured ", e);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorWithTag("CrashHandler", "an error occured when collect package info", e);
        }
        // Sent even after a caught exception, carrying whichever fields were put before it failed.
        params.put("feedbackcontent", feedbackcontent.toString());

        return sendFeedback(params);
    }

    private String sendFeedback(Map<String, String> params) {

        // 发布请求
        RequestHandle request = NetworkHelper.postRequest("feedback.api?feedbackid=23003", new RequestParams(params), new JsonApiHandler());
        // Blocks the crashing thread for at most 50 polls of 100 ms, about 5 seconds, and leaves
        // early once request.isFinished() or request.isCancelled() is true.
        try {
            int index = 0;
            while (index < 50) {
                if (request.isFinished() || request.isCancelled()) {
                    break;
                }
                index++;
                // wait 100 ms
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returned whatever the request's outcome, including after a timeout or an interrupt.
        return "success";
    }
}
