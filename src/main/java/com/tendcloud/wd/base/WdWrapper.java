/*
 * Template for one ad channel. init records the application, sets WdLog.debug from the debuggable
 * flag and reads the server URL. initAdSDK keeps the activity and listener and calls
 * getPermissions, after which mPermission leads to initSDK whether permissions were granted or
 * denied. The four maps hold the created ads for WdManager to look up. The abstract methods carry
 * lifecycle, back-key and quit handling for the concrete channel.
 */
package com.tendcloud.wd.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道封装的基类：WdManager 经它初始化渠道 SDK、创建各类广告，并转发生命周期。
 */
public abstract class WdWrapper {
    protected WeakReference<Application> mContext;
    /**
     * Kept weak so a destroyed activity can be collected; readers must handle get() returning
     * null.
     */
    protected WeakReference<Activity> mActivity;
    protected WDListener _Listener;
    protected boolean hasInitAdSDK;

    /**
     * 各类广告：Banner 以 adId 为 key，其余以 param + "" 为 key
     */
    public final Map<String, BannerWrapper> mBMap = new HashMap<>();
    /**
     * These are plain HashMaps filled and read by WdManager. A put with an existing key replaces
     * the entry without destroying the old ad.
     */
    public final Map<String, InterstitialWrapper> mIMap = new HashMap<>();
    public final Map<String, OnlyInterstitialWrapper> mOMap = new HashMap<>();
    public final Map<String, RewardWrapper> mRMap = new HashMap<>();

    /**
     * 权限授予或被拒绝，都继续初始化 SDK
     */
    protected PermissionsResultAction mPermission = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            initSDK();
        }

        @Override
        public void onDenied(String permission) {
            // Only one denied permission is logged, because PermissionsManager reports the first
            // refusal and stops.
            WdLog.loge("权限被拒绝：" + permission);
            initSDK();
        }
    };

    public void init(Application context, boolean isServer) {
        mContext = new WeakReference<>(context);
        // True when the app is built with FLAG_DEBUGGABLE set, as debug builds are.
        WdLog.debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // serverUrl stays null when isServer is false or the meta-data key is absent, and
        // WdUtils.newAdBean then skips every config request.
        WdUtils.serverUrl = isServer ? WdUtils.getMETA_Data(context, "wd_server_url") : null;
    }

    /**
     * 保存 Activity 与回调并申请权限，结果到来后 initSDK。
     */
    public void initAdSDK(Activity activity, WDListener listener) {
        // Both are set before getPermissions, so they are already in place when permission results
        // lead to initSDK.
        mActivity = new WeakReference<>(activity);
        _Listener = listener;
        getPermissions();
    }

    protected abstract void getPermissions();

    /**
     * 返回 true 表示返回键已被处理
     */
    public abstract boolean onBackPressed(Activity activity);

    public abstract void initSDK();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onBannerDestroy(Activity activity);

    public abstract void onInterstitialAdDestroy(Activity activity);

    public abstract void onInterstitialAd2Destroy(Activity activity);

    public abstract void onRewardDestroy(Activity activity);

    public abstract void onQuitGame(Activity activity);

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId,
                                                               int param, int limit, WDListener wdListener);

    public abstract OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId,
                                                                       String openId, int param, int limit);

    public abstract BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int gravity,
                                                   int limit, WDListener wdListener);

    public abstract RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int param,
                                                   int limit, WDListener wdListener);
}
