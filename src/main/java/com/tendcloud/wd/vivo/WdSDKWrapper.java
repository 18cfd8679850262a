/*
 * Connects the shared ad wrapper layer to the vivo union and ad SDKs. initSDK reads two app ids
 * from manifest meta-data and starts each SDK in its own try block, reporting the ad SDK outcome
 * to _Listener. The get*Wrapper methods build vivo-specific managers from builders; all but the
 * only-interstitial one attach the listener and call initAD before returning. getRewardWrapper
 * records its param in mRewardParam, which onResume, onPause and onBackPressed use to find that
 * reward manager in mRMap and forward the event. onDestroy clears the four ad maps.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.grant.PermissionHelper;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * <b>Description 入口管理类，调用外部SDK封装类，负责SDK初始化、删除广告占用缓存。</b><br>
 */

public class WdSDKWrapper extends WdWrapper {
    /**
     *  reward 的 param，设置后 onResume、onPause、onBackPressed 会转发给对应的 RewardManager
     */
    private int mRewardParam = -1;

    @Override
    public void init(Application context, boolean isServer) {
        super.init(context, isServer);
    }

    @Override
    public void onResume(final Activity activity) {
        // -1 means no reward wrapper has been created yet; getRewardWrapper overwrites this on
        // every call, so only the most recently created reward manager receives forwarded
        // lifecycle events.
        if (mRewardParam != -1) {
            rewardBridgeResume(mRewardParam);
        }
    }

    @Override
    public void onPause(final Activity activity) {
        if (mRewardParam != -1) {
            rewardBridgePause(mRewardParam);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Each cleanup catches and logs its own exceptions, so a failure while cleaning one map
        // still lets the remaining maps be cleaned.
        onBannerDestroy(activity);
        onInterstitialAdDestroy(activity);
        onInterstitialAd2Destroy(activity);
        onRewardDestroy(activity);
    }

    public boolean onBackPressed(Activity activity) {
        /**
         * 使用RewardManager时，将返回键事件交给对应的RewardManager处理
         */
        if (mRewardParam == -1) {
            // With no reward wrapper created, the back event is reported as not consumed.
            return false;
        }
        // Returns whatever the reward manager reports, or false if its entry is missing or null in
        // mRMap.
        return rewardBridgeBackPressed(mRewardParam);
    }

    /**
     * Banner来自哪种类型，都用此方法回收内存
     */
    @Override
    public void onBannerDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mBMap);
        } catch (Exception e) {
            WdLog.loge("onBannerDestroy--Clean mBMap", e);
        }
    }

    /**
     * InterstitialManager Interstitial 来自哪个方法，都用此方法回收内存
     */
    @Override
    public void onInterstitialAdDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mIMap);
        } catch (Exception e) {
            WdLog.loge("onInterstitialAdDestroy--Clean mIMap", e);
        }
    }

    /**
     * OnlyInterstitialManager Interstitial 来自哪个方法，都用此方法回收内存
     */
    @Override
    public void onInterstitialAd2Destroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mOMap);
        } catch (Exception e) {
            WdLog.loge("onInterstitialAd2Destroy--Clean mOMap", e);
        }
    }

    /**
     * Reward 来自哪个方法，都用此方法回收内存
     */
    @Override
    public void onRewardDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mRMap);
        } catch (Exception e) {
            WdLog.loge("onRewardDestroy--Clean mRMap", e);
        }
    }

    /**
     * 退出游戏
     *
     * @param activity 用于拉起SDK的退出界面，确认退出后此Activity会被结束
     */
    @Override
    public void onQuitGame(final Activity activity) {
        // The vivo exit dialog decides the outcome: confirming finishes the passed activity, while
        // cancelling leaves it running because onExitCancel does nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                activity.finish();
            }

            @Override
            public void onExitCancel() {

            }
        });
    }

    /**
     * 初始化SDK
     *
     * 需要使用MetaData方法添加如下标签：
     * 1="vivo_appid"
     * 2="vivo_ad_appid"
     */
    @Override
    public void initSDK() {
        // 初始化 vivo SDK
        try {
            // A missing or empty vivo_appid only logs an error; unlike the ad SDK branch below,
            // _Listener is not told about it.
            String appID = WdUtils.getMETA_Data(mContext.get(), "vivo_appid");

            if (!TextUtils.isEmpty(appID)) {
                VivoUnionSDK.initSdk(mContext.get(), appID, WdLog.debug);
            } else {
                WdLog.loge("请检查AndroidManifest.xml文件中的vivo_appid标签元素");
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions end here and do not stop the ad
            // SDK initialization that follows.
            if (_Listener != null) {
                _Listener.onShowMsg(false, -1, e.getMessage());
            }
            WdLog.loge("WdManager-init", e);
        }

        //初始化vivo广告SDK
        try {
            // Full SDK logging is turned on only when the BUGLY_ENABLE_DEBUG meta-data value is
            // exactly the string "true"; a missing value turns it off.
            VADLog.fullLog("true".equals(WdUtils.getMETA_Data(mContext.get(), "BUGLY_ENABLE_DEBUG")));
            String appID = WdUtils.getMETA_Data(mContext.get(), "vivo_ad_appid");

            if (!TextUtils.isEmpty(appID)) {
                // The application context of the stored context is passed to the ad manager.
                VivoAdManager.getInstance().init(mContext.get().getApplicationContext(), appID);
                // Set only after init returns without throwing; an empty id or an exception skips
                // this line.
                hasInitAdSDK = true;
                // The listener can be called twice by one initSDK run: once with a failure from
                // the union SDK block above, then with this success or the failure below.
                if (_Listener != null) {
                    _Listener.onShowMsg(true, -1, "");
                }
            } else {
                if (_Listener != null) {
                    _Listener.onShowMsg(false, -1, "请检查AndroidManifest.xml文件中的vivo_ad_appid标签元素");
                }
                WdLog.loge("请检查AndroidManifest.xml文件中的vivo_ad_appid标签元素");
            }
        } catch (Throwable e) {
            if (_Listener != null) {
                _Listener.onShowMsg(false, -1, e.getMessage());
            }
            WdLog.loge("WdManager-init", e);
        }
    }

    /**
     * 申请权限
     */
    protected void getPermissions() {
        // Requests the permissions held in mPermission for the current mActivity, passing
        // PermissionHelper.main to the manager.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity.get(), PermissionHelper.main,
                mPermission);
    }

    /**
     * ==========================================================================
     *
     *                              各广告的创建及初始化
     *
     * ==========================================================================
     */
    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int param,
                                                      int limit, WDListener wdListener) {
        InterstitialManager.Builder builder = new InterstitialManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);

        // An empty or null openId is only logged; the builder is still built without it, and the
        // same check is repeated in every factory below.
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }

        InterstitialWrapper wrapper = builder.build();

        wrapper.setAdListener(wdListener);
        wrapper.initAD();
        return wrapper;
    }

    @Override
    public OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int param,
                                                              int limit) {
        OnlyInterstitialManager.Builder builder = new OnlyInterstitialManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);

        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }

        // Unlike the other factories, no listener is attached and initAD is not called here; the
        // built wrapper is returned as it is.
        return builder.build();
    }

    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int gravity, int limit,
                                          WDListener wdListener) {
        BannerManager.Builder builder = new BannerManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setGravity(WdUtils.getGravity(gravity));

        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }

        BannerWrapper wrapper = builder.build();

        wrapper.setAdListener(wdListener);
        wrapper.initAD();
        return wrapper;
    }

    @Override
    public RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int param, int limit,
                                          WDListener wdListener) {
        RewardManager.Builder builder = new RewardManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);

        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }

        RewardWrapper wrapper = builder.build();

        wrapper.setAdListener(wdListener);
        wrapper.initAD();

        // Recorded after initAD, so a later call with a different param redirects forwarding; for
        // example creating param 1 and then param 2 leaves lifecycle events going only to the
        // manager stored under "2".
        mRewardParam = param;
        return wrapper;
    }

    /**
     * ==========================================================================
     *
     *                              激励视频广告的生命周期转发
     *
     * ==========================================================================
     */

    private void rewardBridgeResume(int param) {
        // mRMap keys are the decimal string of param, so param 3 looks up "3"; a missing key or
        // null value is logged and the resume event is dropped.
        String key = param + "";
        if (!mRMap.containsKey(key) || mRMap.get(key) == null) {
            WdLog.loge("WdSDKManager--" + param + " RewardManager不存在或被回收了");
            return;
        }
        RewardManager wrapper = (RewardManager) mRMap.get(key);
        wrapper.bridgeOnResume();
    }

    private void rewardBridgePause(int param) {
        // Same lookup as rewardBridgeResume; a missing manager means the pause event is dropped.
        String key = param + "";
        if (!mRMap.containsKey(key) || mRMap.get(key) == null) {
            WdLog.loge("WdSDKManager--" + param + " RewardManager不存在或被回收了");
            return;
        }
        RewardManager wrapper = (RewardManager) mRMap.get(key);
        wrapper.bridgeOnPause();
    }

    private boolean rewardBridgeBackPressed(int param) {
        // Same lookup again; a missing manager makes the back press report false.
        String key = param + "";
        if (!mRMap.containsKey(key) || mRMap.get(key) == null) {
            WdLog.loge("WdSDKManager--" + param + " RewardManager不存在或被回收了");
            return false;
        }
        RewardManager wrapper = (RewardManager) mRMap.get(key);
        return wrapper.bridgeOnBackPress();
    }
}
