package com.vivo.mobilead.util;

import android.util.Log;

/**
 * Replacement for the ad SDK's log: to Android's log; d and i only while full logging is on.
 */
public class VADLog {
    private static boolean sFullLog;

    public static void fullLog(boolean fullLog) {
        sFullLog = fullLog;
    }

    public static void d(String tag, String msg) {
        if (sFullLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sFullLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
