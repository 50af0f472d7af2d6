/*
 * Holds two executors for background work: the public executor, chosen by API level, and a private
 * fixed pool of three threads that execute uses.
 */
package com.quarorix.uapp.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@TargetApi(11)
public class TaskExecutor {

    public static Executor executor;

    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

    static {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        } else {
            // Below API 11 this builds a pool of 5 to 128 threads with a 10-slot queue. A task
            // that arrives while all 128 threads are busy and the queue is full is rejected by the
            // default policy.
            executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(10));
        }
    }

    public static void execute(Runnable task) {
        // Tasks queue on the three-thread pool, so at most three run at once.
        threadPool.execute(task);
    }
}
