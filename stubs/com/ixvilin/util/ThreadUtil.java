/*
 * Stand-in for the bundled ad SDK's thread helper: one background thread runs the SDK's tasks in
 * the order they are given, and the checks tell the main thread from the others.
 */
package com.ixvilin.util;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Blocking SDK work must not run on the main thread.
     */
    public static void assertWorkerThread() {
        if (isMainThread()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }
}
