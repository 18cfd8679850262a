package com.vivo.mobilead.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's manager (no ad server): records the application context and the
 * app id, and gives the fill rule of the stand-in ads.
 */
public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();
    private Context mContext;
    private String mAppId;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        Log.i("VivoAdManager", "ad SDK initialised, appId: " + appId);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Why a stand-in ad for this position gets no fill, or null when it fills.
     */
    public String checkFill(String posId) {
        if (TextUtils.isEmpty(mAppId)) {
            return "ad SDK not initialised";
        }
        return TextUtils.isEmpty(posId) ? "empty position id" : null;
    }

    /**
     * Loads a stand-in interstitial or banner: onAdReady or onAdFailed on the main thread.
     */
    public void load(String posId, final IAdListener listener) {
        final String error = checkFill(posId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(new VivoAdError(error));
                }
            }
        });
    }
}
