/*
 * Singleton that keeps at most one pending PermissionsResultAction.
 * requestPermissionsIfNecessaryForResult asks only for permissions not yet held.
 * notifyPermissionsChange, fed from the activity's result callback, hands the outcome to that
 * action exactly once.
 */
package com.tendcloud.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请尚未授予的权限，结果经 notifyPermissionsChange 交给等待中的 PermissionsResultAction。
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    private PermissionsResultAction mAction;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked separately, so only the missing ones reach the system
            // dialog.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, the action runs at once and is not stored.
            action.onGranted();
            return;
        }
        // A new request replaces any action that is still waiting.
        mAction = action;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 第一个被拒绝的权限回调 onDenied，全部授予回调 onGranted。
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        PermissionsResultAction action = mAction;
        if (action == null) {
            return;
        }
        // Cleared before the callbacks, so a second result, or a new request made from inside
        // them, is not answered with this action.
        mAction = null;
        // Results pair with permissions by index. An empty array, which Android sends when the
        // request is interrupted, ends in onGranted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }
}
