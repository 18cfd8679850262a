/*
 * Base for single-param interstitials, whose events go to a WInterstitialAdListener.
 */
package com.tendcloud.wd.ad;

import com.tendcloud.wd.listener.WInterstitialAdListener;

public abstract class InterstitialWrapper extends AdWrapper<WInterstitialAdListener> {
}
