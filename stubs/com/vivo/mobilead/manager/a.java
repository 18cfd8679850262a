package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's settings store: longs in its own SharedPreferences.
 */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    private SharedPreferences preferences() {
        return VivoAdManager.getInstance().getContext().getSharedPreferences("vivo_ad_sdk", Context.MODE_PRIVATE);
    }

    public long b(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void a(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
