/*
 * Pairs a param's AdBean with its openId. Both references are fixed at construction, though the
 * bean's own fields can still change.
 */
package com.tendcloud.wd.bean;

/**
 * OnlyInterstitialManager 中一个 param 的配置及 openId。
 */
public class OnlyOne {
    private AdBean adBean;
    private String openId;

    public OnlyOne(AdBean adBean, String openId) {
        this.adBean = adBean;
        this.openId = openId;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public String getOpenId() {
        return openId;
    }
}
