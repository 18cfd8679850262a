package com.tendcloud.wd.vivo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as the Android host; not a test (README: mvn test -Dtest=AppStart).
 * Installs the app with its permissions granted, starts the manifest's launcher activity, runs the
 * main looper, follows each activity started until none is, then prints the activity in front. The
 * app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(
                pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        while (intent != null) {
            front = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(getMainLooper()).idle();
            intent = shadowOf(front).getNextStartedActivity();
        }
        System.out.println("In front: " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
    }
}
