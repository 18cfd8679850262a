/*
 * Front door over one channel wrapper. initAdSDK creates a WdSDKWrapper and must run first, since
 * every other method dereferences mWrapper. Each init method builds an ad wrapper through it and
 * stores it in one of the wrapper's maps, keyed by param as a string or, for banners, by adId. The
 * show methods look the wrapper up again by that key, and lifecycle and back-key calls pass
 * through unchanged.
 */
package com.tendcloud.wd;

import android.app.Activity;

import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.AdWrapper;
import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WInterstitialAdListener;
import com.tendcloud.wd.listener.WOnlyInterstitialAdListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.vivo.WdSDKWrapper;

/**
 * <b>Description 游戏与闪屏调用的唯一入口：初始化 SDK，创建、展示各类广告，转发生命周期。</b><br>
 */
public class WdManager {
    private static WdManager instance;
    private WdWrapper mWrapper;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized WdManager $() {
        if (instance == null) {
            instance = new WdManager();
        }
        return instance;
    }

    /**
     * 初始化渠道 SDK，权限结果（授予或拒绝）到来后 initSDK，listener 总会收到 onShowMsg。
     */
    public void initAdSDK(Activity activity, boolean isServer, WDListener listener) {
        // A repeat call replaces the wrapper and drops every ad map that was built on the old one.
        mWrapper = new WdSDKWrapper();
        mWrapper.init(activity.getApplication(), isServer);
        mWrapper.initAdSDK(activity, listener);
    }

    /**
     * requestCode is not passed on, so any permission result is taken as the answer to the request
     * pending in PermissionsManager.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public void initInterstitialAd(Activity activity, String adId, String openId, int param, int limit,
                                   WInterstitialAdListener listener) {
        // The key is the param as text, so param 3 gives "3". Initialising the same param again
        // replaces the stored wrapper. Interstitial and reward ads use separate maps, so one param
        // can exist in both.
        mWrapper.mIMap.put(param + "",
                mWrapper.getInterstitialWrapper(activity, adId, openId, param, limit, listener));
    }

    public void showInterstitialAd(int param) {
        show(mWrapper.mIMap.get(param + ""), param);
    }

    public void initRewardAd(Activity activity, String adId, String openId, int param, int limit,
                             WInterstitialAdListener listener) {
        mWrapper.mRMap.put(param + "", mWrapper.getRewardWrapper(activity, adId, openId, param, limit, listener));
    }

    public void showRewardAd(int param) {
        show(mWrapper.mRMap.get(param + ""), param);
    }

    /**
     * A missing wrapper, for example from a param that was never initialised, is only logged and
     * the listener hears nothing.
     */
    private void show(AdWrapper<?> wrapper, int param) {
        if (wrapper == null) {
            WdLog.loge("WdManager--" + param + " 广告不存在或被回收了");
            return;
        }
        wrapper.showAd();
    }

    /**
     * 同一 adId 的所有 param 共用一个 OnlyInterstitialManager。
     */
    public void initOnlyInterstitialAd(Activity activity, String adId, String openId, int param, int limit,
                                       WOnlyInterstitialAdListener listener) {
        // When the adId matches, the new param joins the existing wrapper and its listener
        // argument goes unused. Its events reach the listener of the first param registered with
        // this adId.
        for (OnlyInterstitialWrapper wrapper : mWrapper.mOMap.values()) {
            if (wrapper.getAdId().equals(adId)) {
                wrapper.addOnlyOne(param, openId, limit);
                // Several keys can therefore map to the same wrapper object.
                mWrapper.mOMap.put(param + "", wrapper);
                return;
            }
        }
        OnlyInterstitialWrapper wrapper = mWrapper.getOnlyInterstitialWrapper(activity, adId, openId, param, limit);
        // The listener is set before initAD, so events from the first load already reach it.
        wrapper.setAdListener(listener);
        wrapper.initAD();
        mWrapper.mOMap.put(param + "", wrapper);
    }

    public void showOnlyInterstitialAd(int param) {
        OnlyInterstitialWrapper wrapper = mWrapper.mOMap.get(param + "");
        if (wrapper == null) {
            WdLog.loge("WdManager--" + param + " 插屏广告不存在或被回收了");
            return;
        }
        wrapper.showAd(param);
    }

    public void initBannerAd(Activity activity, String adId, String openId, int gravity, int limit,
                             WDListener listener) {
        // Banners are keyed by adId, and gravity goes in the slot that other ad types use for
        // param.
        mWrapper.mBMap.put(adId, mWrapper.getBannerWrapper(activity, adId, openId, gravity, limit, listener));
    }

    public void onResume(Activity activity) {
        mWrapper.onResume(activity);
    }

    public void onPause(Activity activity) {
        mWrapper.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        mWrapper.onDestroy(activity);
    }

    public boolean onBackPressed(Activity activity) {
        return mWrapper.onBackPressed(activity);
    }

    public void onQuitGame(Activity activity) {
        mWrapper.onQuitGame(activity);
    }
}
