/*
 * Adapts OnlyInterstitialManager to the single-param InterstitialWrapper API. The builder fills an
 * OnlyInterstitialManager.Builder, the constructor builds the inner manager, and every ad method
 * forwards to it. setAdListener wraps the caller's WInterstitialAdListener in a
 * WOnlyInterstitialAdListener. Events arriving with a param are passed on, and the param is
 * dropped where the outer listener has no slot for it.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;

import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WOnlyInterstitialAdListener;

/**
 * Vivo interstitial for one param: an OnlyInterstitialManager serving that param alone, so the
 * same rules and daily counts apply. Its events reach the WInterstitialAdListener set here.
 */
public class InterstitialManager extends InterstitialWrapper {

    private final OnlyInterstitialManager mOnlyInterstitial;

    /**
     * This object never calls init, so its own mActivity, mParam and mAdBean stay unset; all ad
     * state lives in mOnlyInterstitial.
     */
    public InterstitialManager(Builder builder) {
        mOnlyInterstitial = builder.onlyBuilder.build();
    }

    public static class Builder {
        private final OnlyInterstitialManager.Builder onlyBuilder = new OnlyInterstitialManager.Builder();

        public Builder setContext(Activity activity) {
            onlyBuilder.setContext(activity);
            return this;
        }

        public Builder setAdId(String adId) {
            onlyBuilder.setAdId(adId);
            return this;
        }

        public Builder setOpenId(String openId) {
            onlyBuilder.setOpenId(openId);
            return this;
        }

        public Builder setLimit(int limit) {
            onlyBuilder.setLimit(limit);
            return this;
        }

        public Builder setParam(int param) {
            onlyBuilder.setParam(param);
            return this;
        }

        public InterstitialManager build() {
            return new InterstitialManager(this);
        }
    }

    @Override
    public void setAdListener(WDListener listener) {
        // Stored first, so the adapter below can reach the listener through mListener.
        super.setAdListener(listener);
        // A null listener clears the inner listener too, leaving the inner manager with nothing to
        // report to.
        if (mListener == null) {
            mOnlyInterstitial.setAdListener(null);
            return;
        }
        mOnlyInterstitial.setAdListener(new WOnlyInterstitialAdListener() {
            @Override
            public void onAdClick(boolean isFree, int param) {
                // mListener is read at each event, and the param comes from the inner manager.
                mListener.onAdClick(isFree, param);
            }

            @Override
            public void onAdReady(int param) {
                // The param is dropped here because WInterstitialAdListener.onAdReady takes none;
                // close and failed drop it the same way.
                mListener.onAdReady();
            }

            @Override
            public void onAdClose(int param) {
                mListener.onAdClose();
            }

            @Override
            public void onAdShow(int param) {
                mListener.onAdShow(param);
            }

            @Override
            public void onAdFailed(int param, String msg) {
                mListener.onAdFailed(msg);
            }

            @Override
            public void onShowMsg(boolean success, int param, String msg) {
                mListener.onShowMsg(success, param, msg);
            }
        });
    }

    @Override
    public void initAD() {
        mOnlyInterstitial.initAD();
    }

    @Override
    public void loadAd() {
        mOnlyInterstitial.loadAd();
    }

    @Override
    public boolean showAd() {
        return mOnlyInterstitial.showAd();
    }

    @Override
    public void destroyAd(Activity activity) {
        mOnlyInterstitial.destroyAd(activity);
    }
}
