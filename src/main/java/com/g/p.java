package com.g;

/**
 * 插屏展示时由 OnlyInterstitialManager 写入的设置。
 */
public class p {
    public static boolean a;
    public static int r;
}
