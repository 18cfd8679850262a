/*
 * Same events as WInterstitialAdListener, except that ready, close and failed also carry the
 * param.
 */
package com.tendcloud.wd.listener;

/**
 * OnlyInterstitialManager 的回调：一个广告服务多个 param，每个回调都带上 param。
 */
public interface WOnlyInterstitialAdListener extends WDListener {
    void onAdClick(boolean isFree, int param);

    void onAdReady(int param);

    void onAdClose(int param);

    void onAdShow(int param);

    void onAdFailed(int param, String msg);
}
