package com.vivo.mobilead.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the ad SDK's worker: runs tasks on one background thread, in order.
 */
public class n {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void b(Runnable runnable) {
        executor.execute(runnable);
    }
}
