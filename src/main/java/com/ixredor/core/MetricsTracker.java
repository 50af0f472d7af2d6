package com.ixredor.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.Map;

/**
 * Entry point for metrics tracking. Requests are posted as messages to a
 * handler running on a shared background thread.
 *
 */
public final class MetricsTracker {
    /**
     * One background thread is started when the class loads and shared by every handler.
     */
    private static final HandlerThread workerThread = startThread(MetricsHandler.class
            .getSimpleName());
    private static MetricsTracker instance = null;
    private Context context = null;
    private Handler handler;

    /**
     * With a null context or an empty app key, the handler stays null, so every later call does
     * nothing.
     */
    private MetricsTracker(Context context, String appKey, String appVersion,
                           String reportName, boolean mobidroid, boolean debug) {
        if (context == null) {
            return;
        }

        this.context = context;

        if (appKey == null || appKey.length() == 0) {
            return;
        }

        handler = new MetricsHandler(context, appKey, appVersion, reportName,
                workerThread.getLooper(), mobidroid, debug);
        // Message 0 is queued before anything else, so the handler runs it before any event this
        // tracker sends.
        handler.sendMessage(handler.obtainMessage(0));
    }

// --------------------------------------------------------------------------
// Utilities
// --------------------------------------------------------------------------

    static HandlerThread startThread(String name) {
        final HandlerThread thread = new HandlerThread(name,
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        return thread;
    }

// --------------------------------------------------------------------------
// Public methods
// --------------------------------------------------------------------------

    /**
     * Get the available instance. Can return null if not already
     * started.
     *
     */
    public synchronized static MetricsTracker getInstance() {
        return instance;
    }

    /**
     * Start tracking with the given parameters if starting for the first time,
     * or just return an existing instance.
     *
     * @param context
     *            An Android Activity
     */
    public static MetricsTracker start(Activity context, String appKey,
                                       String appVersion, String reportName) {
        return start(context, appKey, appVersion, reportName, true, false);
    }

    /**
     * Start tracking with the given parameters if starting for the first time,
     * or just return an existing instance. Returns null if no instance exists
     * and the given activity is null.
     *
     * @param context
     *            An Android Activity
     */
    public synchronized static MetricsTracker start(Activity context,
                                                    String appKey, String appVersion, String reportName, boolean mobidroid,
                                                    boolean debug) {
        // An existing instance is never replaced, even one built with an empty app key, so later
        // arguments are ignored once it exists.
        if (instance == null && context != null) {
            // The application context is kept instead of the Activity, so the singleton does not
            // hold on to the Activity.
            instance = new MetricsTracker(context.getApplicationContext(),
                    appKey, appVersion, reportName, mobidroid, debug);
        }

        return instance;
    }

    /**
     * Track an event with the provided event key, count, sum, duration and
     * segmentation values.
     *
     * @param segmentation
     *            Map of segmentation values or null
     */
    public final void trackEvent(String key, int count, double sum, double dur,
                                 Map segmentation) {

        // A null or empty key drops the event silently.
        if (key == null || key.length() == 0) {
            return;
        }

        if (handler != null) {
            JsonPair keyCount = new JsonPair(key, count);
            JsonPair sumDur = new JsonPair(sum, dur);
            JsonPair counters = new JsonPair(keyCount, sumDur);
            // Nested as ((key, count), (sum, dur)), segmentation; for example ((\"tap\", 1), (0.0,
            // 0.0)), null.
            JsonPair event = new JsonPair(counters, segmentation);
            handler.sendMessage(handler.obtainMessage(4, event));
        }
    }

    /**
     * Track an event with the provided event key, count and segmentation
     * values. Sum and duration are set to zero.
     *
     * @param segmentation
     *            Map of segmentation values or null
     */
    public final void trackEvent(String key, int count, Map segmentation) {
        trackEvent(key, count, 0.0d, 0.0d, segmentation);
    }

    /**
     * Ask the handler to end the current session.
     *
     */
    public final void endSession() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * Ask the handler to send the locally stored data.
     *
     */
    public final void flush() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(5));
        }
    }

    /**
     * Track an event with the provided event key only (no segmentation values).
     * The count is passed as zero.
     *
     */
    public final void trackEvent(String key) {
        // Count 0, sum 0 and duration 0, with null segmentation.
        trackEvent(key, 0, null);
    }

}
