/*
 * Callback for one permission request, answered once with onGranted, or with onDenied for a
 * refused permission.
 */
package com.tendcloud.wd.grant;

/**
 * 权限申请结果。
 */
public interface PermissionsResultAction {
    void onGranted();

    void onDenied(String permission);
}
