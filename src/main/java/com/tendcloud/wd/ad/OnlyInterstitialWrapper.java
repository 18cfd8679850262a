/*
 * Base for an interstitial shared across several params of one adId. init registers the first
 * param, addOnlyOne registers later ones, and showAd(param) lets a subclass pick that param's
 * OnlyOne. Events go to one WOnlyInterstitialAdListener and carry the param.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.bean.OnlyOne;
import com.tendcloud.wd.listener.WOnlyInterstitialAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个插屏广告服务同一 adId 的多个 param，每个 param 的配置存在 _Map 中（key 为 param + ""）。
 */
public abstract class OnlyInterstitialWrapper extends AdWrapper<WOnlyInterstitialAdListener> {
    protected Map<String, OnlyOne> _Map = new ConcurrentHashMap<>();

    @Override
    public void init(Activity activity, String adId, String openId, int limit, int param) {
        // 先放入 _Map，initTime 才会请求它的配置
        OnlyOne onlyOne = new OnlyOne(new AdBean(limit), openId);
        _Map.put(param + "", onlyOne);
        super.init(activity, adId, openId, limit, param);
        // From here on, the base-class mAdBean is the first param's bean, so any code reading
        // mAdBean sees that entry's limit and config.
        mAdBean = onlyOne.getAdBean();
    }

    /**
     * 同一 adId 的新 param：加入 _Map 并重新请求配置。
     */
    public void addOnlyOne(int param, String openId, int limit) {
        // A param that is already present gets a fresh OnlyOne, which replaces its earlier bean
        // and openId.
        _Map.put(param + "", new OnlyOne(new AdBean(limit), openId));
        initTime();
    }

    public String getAdId() {
        return mAdId;
    }

    public abstract void showAd(int param);
}
