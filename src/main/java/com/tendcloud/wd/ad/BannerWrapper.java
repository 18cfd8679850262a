package com.tendcloud.wd.ad;

import com.tendcloud.wd.listener.WDListener;

/**
 * Banner 的回调可以只是 WDListener；是 WInterstitialAdListener 时才收到广告事件。
 */
public abstract class BannerWrapper extends AdWrapper<WDListener> {
}
