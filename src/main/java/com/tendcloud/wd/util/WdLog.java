package com.tendcloud.wd.util;

import android.util.Log;

/**
 * 日志工具，统一使用 error 级别与同一个 TAG 输出。
 */
public class WdLog {
    private static final String TAG = "WdSDK";

    /**
     * 应用是否可调试，WdWrapper.init 时根据 ApplicationInfo 设置，并传给联运 SDK。
     */
    public static boolean debug = false;

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void loge(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
