/*
 * Drives one vivo interstitial ad slot shared by several placements. initAD creates the
 * VivoInterstialAd with a listener that tracks readiness and reloads after each close, and loadAd
 * asks it for the next ad. initTime fills in every placement's ad bean from _Map on a background
 * thread and then sets canShow, which the paid path of showAd() waits for. showAd(int) picks a
 * placement from _Map and copies its open id, param and bean into the shared fields. showAd() then
 * applies a per-placement daily cap kept in the "wd_share" preferences before either granting a
 * free reward or showing the ad.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.bean.OnlyOne;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

import java.util.Iterator;

public class OnlyInterstitialManager extends OnlyInterstitialWrapper {

    /**
     * Created by initAD, replaced on each failed-load retry and set to null by destroyAd; while it
     * is null, loadAd and showAd() only log or report a failure.
     */
    protected VivoInterstialAd mInterstitialAd;

    /**
     * Passes the builder's values to init from OnlyInterstitialWrapper; any setter left uncalled
     * leaves null for the references and 0 for limit and param.
     */
    public OnlyInterstitialManager(Builder builder) {
        init(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public OnlyInterstitialManager build() {
            return new OnlyInterstitialManager(this);
        }
    }

    @Override
    public void initTime() {
        // The work runs on a new thread, so initTime returns at once and canShow becomes true
        // later; until then the paid path of showAd() reports a failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ip and version code are read once and shared by every entry in the loop.
                String ip = WdUtils.getIp();
                int versionCode = WdUtils.getVersionCode(mActivity.get());
                Iterator<String> iterator = _Map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each entry has its own try, so an exception for one key is logged and the
                    // loop moves on to the next key.
                    try {
                        OnlyOne onlyOne = _Map.get(key);
                        if (onlyOne != null) {
                            WdUtils.newAdBean(onlyOne.getAdBean(), onlyOne.getOpenId(), versionCode, ip);
                        } else {
                            WdLog.loge("_Map--key:" + key + "--value:" + "null");
                        }
                    } catch (Exception e) {
                        WdLog.loge("OnlyInterstitialManager--initTime", e);
                    }
                }
                // Set after the loop no matter how many entries failed or were null.
                canShow = true;
            }
        }).start();
    }

    @Override
    public void showAd(int param) {
        // A missing key and a key mapped to null are logged separately, and neither case changes
        // mOpenId, mParam or mAdBean.
        if (!_Map.containsKey("" + param)) {
            WdLog.loge("showAd--onlyOne不存在--param：" + param);
            return;
        }
        OnlyOne onlyOne = _Map.get("" + param);
        if (onlyOne != null) {
            mOpenId = onlyOne.getOpenId();
            mParam = param;
            mAdBean = onlyOne.getAdBean();
            // showAd() reads the fields just set here, so the placement chosen by this lookup is
            // the one that gets counted and shown.
            showAd();
        } else {
            WdLog.loge("showAd--onlyOne为空--param：" + param);
        }
    }

    @Override
    public void destroyAd(Activity activity) {
        // Only the reference is dropped and no call is made on the SDK object; a later loadAd or
        // showAd() fails until initAD runs again.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void loadAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.load();
        } else {
            WdLog.loge("插屏广告加载失败，VivoInterstialAd为空");
        }
    }

    @Override
    public boolean showAd() {
        // Each param gets its own daily counter.
        String viewKey = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences share = mContext.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int adViewShowCount = share.getInt(viewKey, 0);  //广告展示了多少次
        // The cap comes from the placement's ad bean, not from the builder's limit.
        int limit = mAdBean.getLimit();
        WdLog.loge("vivo-showAd--openid" + mOpenId + "--limit:" + limit);
        // Free path: no ad is shown. The grant is reported through onAdClick(true, mParam) and
        // counted under a separate "public_coins_" key. A limit of -2 means a cap of 3 per day;
        // any other limit is used as given. The counter is still bumped when there is no listener,
        // and the method then returns false.
        if (mAdBean.isFree()) {
            int publicAdCount = share.getInt("public_coins_" + viewKey, 0);
            if (publicAdCount < (limit == -2 ? 3 : limit)) {
                share.edit().putInt("public_coins_" + viewKey, (publicAdCount + 1)).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    return true;
                }
            } else {
                showMsg(false, "3");
            }
        } else if (adViewShowCount < limit || limit == -1) {
            // These checks run in order, and each one reports onAdFailed with mParam and returns
            // false before any counter is touched.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "activity对象为空，插屏广告展示失败");
                }
                return false;
            } else if (mInterstitialAd == null) {
                WdLog.loge("VivoInterstialAd对象为空，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "VivoInterstialAd对象为空，插屏广告展示失败");
                }
                return false;
            } else if (!canShow) {
                WdLog.loge("数据还未请求到，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "数据还未请求到，插屏广告展示失败");
                }
                return false;
            }
            // The count is written before the SDK show call, so a show counts against the cap even
            // if the SDK then fails to display it; count 2 with limit 3 becomes 3 and the next
            // call hits the cap.
            if (isAdReady) {
                share.edit().putInt(viewKey, (adViewShowCount + 1)).apply();
                WdLog.loge("VivoInterstialAd.showAd方法调用成功");
                showMsg(true, "1");
                mInterstitialAd.showAd();
            } else {
                // With no ad loaded, a new load is started and "2" is reported; the caller must
                // call again after onAdReady.
                loadAd();
                WdLog.loge("广告未准备好-次数:" + adViewShowCount);
                showMsg(false, "2");
            }
        } else {
            WdLog.loge("展示次数已达上限，插屏广告展示失败-次数:" + adViewShowCount);
            showMsg(false, "3");
        }
        // The paid path returns false even after a show has started; only the free path with a
        // listener returns true.
        return false;
    }

    @Override
    public void initAD() {
        try {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告初始化失败");
                return;
            }
            // The callbacks keep isAdReady in step with the SDK: it is true only between onAdReady
            // and the next show, failure or close.
            mInterstitialAd = new VivoInterstialAd(mActivity.get(), mAdId, new IAdListener() {
                @Override
                public void onAdShow() {
                    isAdReady = false;
                    if (mAdBean != null) {
                        // Copies the bean's isCanOpen and getRate values into the static fields a
                        // and r of com.g.p; onAdClick later sets a to false.
                        com.g.p.a = mAdBean.isCanOpen();
                        com.g.p.r = mAdBean.getRate();
                    }
                    if (mListener != null) {
                        mListener.onAdShow(mParam);
                    }
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    isAdReady = false;
                    // The first three failures each drop the SDK object and rerun initAD, which
                    // builds a fresh one and loads it; once mFailedCount is 3 the error message
                    // goes to the listener instead.
                    if (mFailedCount < 3) {
                        mFailedCount++;
                        mInterstitialAd = null;
                        initAD();
                    } else {
                        if (mListener != null) {
                            mListener.onAdFailed(mParam, vivoAdError.getErrorMsg());
                        }
                    }
                }

                @Override
                public void onAdReady() {
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }
                }

                @Override
                public void onAdClick() {
                    com.g.p.a = false;
                    if (mListener != null) {
                        // A click is reported through the same onAdClick(true, mParam) call that
                        // the free path uses.
                        mListener.onAdClick(true, mParam);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Reloading on close lets the next showAd() find an ad ready.
                    loadAd();
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdClose(mParam);
                    }
                }
            });
        } catch (Exception e) {
            WdLog.loge("OnlyInterstitialManager-initInterstitial", e);
        }
        // Runs after the try, so if the constructor threw, loadAd only logs that the object is
        // null.
        loadAd();
    }
}
