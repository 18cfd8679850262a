/*
 * Holds one ad's config. limit starts as the caller's value, while free, canOpen and rate start as
 * false, false and 0. WdUtils.newAdBean later overwrites only the fields present in the server's
 * JSON.
 */
package com.tendcloud.wd.bean;

/**
 * 广告配置：每日上限、是否免广告发放、是否可打开及比例，由广告配置服务器下发。
 */
public class AdBean {
    /**
     * -1 不限次数；免广告时 -2 表示每日 3 次
     */
    private int limit;
    private boolean free;
    private boolean canOpen;
    private int rate;

    public AdBean(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
