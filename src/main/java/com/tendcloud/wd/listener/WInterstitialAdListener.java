/*
 * Extends WDListener with ad lifecycle events. onAdShow and onAdClick carry the param; ready,
 * close and failed do not.
 */
package com.tendcloud.wd.listener;

/**
 * 插屏、激励视频及 Banner 广告的回调。
 */
public interface WInterstitialAdListener extends WDListener {
    /**
     * @param isFree 是否发放奖励
     */
    void onAdClick(boolean isFree, int param);

    void onAdReady();

    void onAdClose();

    void onAdShow(int param);

    void onAdFailed(String msg);
}
