/*
 * Gives the tests one listener that turns each ad callback into a short string in events, so a
 * test can compare the whole callback sequence with a single list. It also has static helpers that
 * reach into the running app. launchGame grants the permissions and builds the splash, then builds
 * the activity the splash's intent starts. wrapper and state read private fields by reflection to
 * get the manager's wrapper and the object holding an ad's flags. awaitSettings polls that
 * object's canShow, then idles the main looper.
 */
package com.tendcloud.wd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tendcloud.wd.ad.AdWrapper;
import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.grant.PermissionHelper;
import com.tendcloud.wd.listener.WInterstitialAdListener;
import com.tendcloud.wd.listener.WOnlyInterstitialAdListener;
import com.tendcloud.wd.vivo.InterstitialManager;
import com.tendcloud.wd.vivo.USplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every ad callback as text, and helps the tests start the app as it joins itself.
 */
public class Recorder implements WInterstitialAdListener, WOnlyInterstitialAdListener {
    /**
     * Kept in call order; tests compare it whole or look at its last entry, and some clear it
     * between phases.
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Launches the splash with the permissions granted and starts the game it asks for.
     */
    public static ActivityController<UWD> launchGame() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permissions already held, the splash doesn't ask for them and goes straight on
        // to start the game.
        shadowOf(app).grantPermissions(PermissionHelper.main);
        USplashActivity splash = Robolectric.buildActivity(USplashActivity.class).setup().get();
        // The splash only records the intent it starts; the game activity is built here from that
        // intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(UWD.class, next).setup();
    }

    public static WdWrapper wrapper() {
        // Reads the private mWrapper by reflection; tests then use its maps, keyed by the ad's
        // param as a string, e.g. mRMap.get("5").
        return ReflectionHelpers.getField(WdManager.$(), "mWrapper");
    }

    /**
     * The wrapper holding an ad's state: an InterstitialManager's is the OnlyInterstitialManager it uses.
     */
    public static AdWrapper<?> state(AdWrapper<?> wrapper) {
        return wrapper instanceof InterstitialManager ? ReflectionHelpers.getField(wrapper, "mOnlyInterstitial") : wrapper;
    }

    /**
     * Runs the main looper until the ad's settings request has ended.
     */
    public static void awaitSettings(AdWrapper<?> ad) throws InterruptedException {
        AdWrapper<?> wrapper = state(ad);
        // Polls at most 500 times, 10 ms apart, about five seconds. canShow changes while this
        // thread sleeps without the looper turning. If it never turns true, the loop just ends and
        // the test's own assertions fail.
        for (int i = 0; i < 500 && !(boolean) ReflectionHelpers.getField(wrapper, "canShow"); i++) {
            Thread.sleep(10);
        }
        // Then runs what the request posted to the main looper, such as the "ready" event the
        // tests expect next.
        shadowOf(getMainLooper()).idle();
    }

    @Override
    public void onShowMsg(boolean success, int param, String msg) {
        // Gives e.g. "msg true 5 1" for a show that goes ahead and "msg false 7 3" for one that is
        // refused.
        events.add("msg " + success + " " + param + " " + msg);
    }

    @Override
    public void onAdClick(boolean isFree, int param) {
        events.add("click " + isFree + " " + param);
    }

    @Override
    public void onAdReady() {
        events.add("ready");
    }

    /**
     * The param forms keep the ad's param in the text, so events for params 7 and 8 of one ad can
     * be told apart.
     */
    @Override
    public void onAdReady(int param) {
        events.add("ready " + param);
    }

    @Override
    public void onAdClose() {
        events.add("close");
    }

    @Override
    public void onAdClose(int param) {
        events.add("close " + param);
    }

    @Override
    public void onAdShow(int param) {
        events.add("show " + param);
    }

    @Override
    public void onAdFailed(String msg) {
        events.add("failed " + msg);
    }

    @Override
    public void onAdFailed(int param, String msg) {
        // For example "failed 8 activity…" once the ad's activity is gone.
        events.add("failed " + param + " " + msg);
    }
}
