/*
 * Base for rewarded video ads, which report to a WInterstitialAdListener just as interstitials do.
 */
package com.tendcloud.wd.ad;

import com.tendcloud.wd.listener.WInterstitialAdListener;

public abstract class RewardWrapper extends AdWrapper<WInterstitialAdListener> {
}
