/*
 * Shared state and setup for every ad type. init stores the activity weakly along with its
 * application context, builds an AdBean from the caller's limit, and starts initTime. initTime's
 * background thread fills the bean from the config server and then raises canShow. Subclasses fill
 * in initAD, loadAd, showAd and destroyAd, and report results through showMsg with their mParam.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;

/**
 * 各类广告封装的基类：保存广告参数，请求广告配置，L 为该类广告的回调类型。
 */
public abstract class AdWrapper<L extends WDListener> {
    protected WeakReference<Activity> mActivity;
    /**
     * 应用的 Context，activity 被回收后仍可读写 "wd_share"
     */
    protected Context mContext;
    protected String mAdId;
    protected String mOpenId;
    protected int mParam;
    protected AdBean mAdBean;
    protected L mListener;
    protected boolean isAdReady;
    /**
     * 广告配置请求结束后为 true
     */
    protected volatile boolean canShow;
    protected int mFailedCount;

    public void init(Activity activity, String adId, String openId, int limit, int param) {
        mActivity = new WeakReference<>(activity);
        // A null activity leaves mContext null.
        mContext = activity == null ? null : activity.getApplicationContext();
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        mAdBean = new AdBean(limit);
        // Called last, after every field the thread reads has been set.
        initTime();
    }

    /**
     * 新线程中请求广告配置，结束后 canShow 为 true。
     */
    public void initTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the activity has already been collected, getVersionCode catches the
                    // failure and 0 is sent instead.
                    WdUtils.newAdBean(mAdBean, mOpenId, WdUtils.getVersionCode(mActivity.get()), WdUtils.getIp());
                } catch (Exception e) {
                    WdLog.loge("AdWrapper--initTime", e);
                }
                // Set after the catch, so canShow turns true whether or not the request worked.
                canShow = true;
            }
        }).start();
    }

    /**
     * 回调类型由各广告决定，WdSDKWrapper 按其类型传入。
     */
    @SuppressWarnings("unchecked")
    public void setAdListener(WDListener listener) {
        // Under erasure the cast is not checked here. A listener of the wrong type fails only when
        // a subclass calls an L method on it.
        mListener = (L) listener;
    }

    public void showMsg(boolean success, String msg) {
        if (mListener != null) {
            mListener.onShowMsg(success, mParam, msg);
        }
    }

    public abstract void initAD();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd(Activity activity);
}
