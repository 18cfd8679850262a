package com.tendcloud.wd.listener;

/**
 * 初始化及广告展示结果的回调。
 */
public interface WDListener {
    /**
     * @param success 是否成功
     * @param param   广告的 param，初始化时为 -1
     * @param msg     说明："1" 展示成功，"2" 广告未准备好，"3" 次数已达上限，或错误信息
     */
    void onShowMsg(boolean success, int param, String msg);
}
