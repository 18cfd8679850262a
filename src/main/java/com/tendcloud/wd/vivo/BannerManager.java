/*
 * Builds a Vivo banner whose view is added to the activity hidden, loads it, and shows it
 * automatically once the SDK reports it ready. showAd enforces the daily limit with a
 * SharedPreferences counter before making the view visible. It reports through showMsg and, for a
 * WInterstitialAdListener, through the ad callbacks as well. Closing the banner destroys it; after
 * that, loadAd only logs until initAD builds a new one.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.listener.WInterstitialAdListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Vivo banner. Its view is added to the activity's content at mGravity and is shown once the ad is
 * ready, within the same daily limit as the interstitial, counted under "banner_" + day + "_" + adId.
 */
public class BannerManager extends BannerWrapper {

    private VivoBannerAd mBannerAd;
    private View mAdView;
    private int mGravity;

    public BannerManager(Builder builder) {
        mGravity = builder.gravity;
        // Banners always use param 0, so every showMsg and onAdShow reports 0.
        init(builder.activity, builder.adId, builder.openId, builder.limit, 0);
    }

    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int gravity;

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

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Set every field before building. Unset ints default to 0, and limit 0 blocks every show
         * unless the config server sends another limit.
         */
        public BannerManager build() {
            return new BannerManager(this);
        }
    }

    /**
     * The ad events go only to a WInterstitialAdListener; a plain WDListener hears onShowMsg alone.
     */
    private WInterstitialAdListener adListener() {
        // Checked on each event, so a listener changed through setAdListener takes effect at once.
        return mListener instanceof WInterstitialAdListener ? (WInterstitialAdListener) mListener : null;
    }

    @Override
    public void initAD() {
        if (mActivity.get() == null) {
            WdLog.loge("activity对象为空，Banner广告初始化失败");
            return;
        }
        mBannerAd = new VivoBannerAd(mActivity.get(), mAdId, new IAdListener() {
            @Override
            public void onAdShow() {
                // showAd reports the show itself, when the view becomes visible.
                WdLog.loge("Banner--onAdShow");
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                isAdReady = false;
                WdLog.loge("Banner--onAdFailed：" + vivoAdError.getErrorMsg());
                if (adListener() != null) {
                    adListener().onAdFailed(vivoAdError.getErrorMsg());
                }
            }

            @Override
            public void onAdReady() {
                isAdReady = true;
                if (adListener() != null) {
                    adListener().onAdReady();
                }
                // Ready leads straight to showAd, so the banner appears without any call from the
                // game, provided the daily count allows it.
                showAd();
            }

            @Override
            public void onAdClick() {
                if (adListener() != null) {
                    adListener().onAdClick(true, mParam);
                }
            }

            @Override
            public void onAdClosed() {
                // Closing removes the view and drops the ad. A later showAd finds mAdView null,
                // calls loadAd, which only logs, and reports "2".
                destroyAd(mActivity.get());
                if (adListener() != null) {
                    adListener().onAdClose();
                }
            }
        });
        mAdView = mBannerAd.getAdView();
        // The view stays hidden until showAd has checked the limit and counted this show.
        mAdView.setVisibility(View.GONE);
        // addContentView lays the view over the existing content at mGravity; a value from
        // WdUtils.getGravity(1), for example, pins it top centre.
        mActivity.get().addContentView(mAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
        loadAd();
    }

    @Override
    public void loadAd() {
        if (mBannerAd != null) {
            mBannerAd.load();
        } else {
            WdLog.loge("Banner广告加载失败，VivoBannerAd为空");
        }
    }

    @Override
    public boolean showAd() {
        String viewKey = "banner_" + WdUtils.getCurrentDay() + "_" + mAdId;
        // mContext is the application context, so the count can still be read after the activity
        // is collected.
        SharedPreferences share = mContext.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int adViewShowCount = share.getInt(viewKey, 0);
        int limit = mAdBean.getLimit();
        // For example, limit 3 with a count of 3 today refuses the show and reports "3". Limit -1
        // skips this check whatever the count.
        if (adViewShowCount >= limit && limit != -1) {
            WdLog.loge("展示次数已达上限，Banner广告展示失败-次数:" + adViewShowCount);
            showMsg(false, "3");
            return false;
        }
        // A show refused here counts nothing. The retry load may later lead to onAdReady and
        // another show attempt.
        if (!isAdReady || mAdView == null) {
            loadAd();
            WdLog.loge("Banner广告未准备好-次数:" + adViewShowCount);
            showMsg(false, "2");
            return false;
        }
        // The count rises only on a successful show, and apply writes it asynchronously.
        share.edit().putInt(viewKey, (adViewShowCount + 1)).apply();
        mAdView.setVisibility(View.VISIBLE);
        showMsg(true, "1");
        if (adListener() != null) {
            adListener().onAdShow(mParam);
        }
        return true;
    }

    @Override
    public void destroyAd(Activity activity) {
        // The view has to be removed from its parent because initAD added it to the activity's
        // content.
        if (mAdView != null && mAdView.getParent() != null) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        mAdView = null;
        mBannerAd = null;
    }
}
