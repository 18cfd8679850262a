/*
 * The permission set requested before the ad SDK starts: reading phone state and writing external
 * storage.
 */
package com.tendcloud.wd.grant;

import android.Manifest;

/**
 * 广告 SDK 需要的运行时权限，均已在 AndroidManifest.xml 中声明。
 */
public class PermissionHelper {
    public static final String[] main = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
