/*
 * Covers each ad kind of the vivo layer: reward video, only-interstitial, the interstitial
 * registered at launch, a free interstitial and banners. Each test drives the manager from a
 * launched game. It reads the Recorder's events, the daily show counts in shared preferences, and
 * the dialogs or views shown. Ads appear as AlertDialogs whose buttons the test clicks, and timed
 * steps such as video length and reloads are reached by advancing the main looper's clock.
 * forgetActivity clears a manager's weak activity reference to check how a show fails once the
 * activity is gone.
 */
package com.tendcloud.wd.vivo;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tendcloud.wd.Recorder;
import com.tendcloud.wd.UWD;
import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.ad.video.VideoAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int shows(Context context, String key) {
        // Daily show counts live in "wd_share" under "<day>_<param>"; a missing key reads as 0.
        return context.getSharedPreferences("wd_share", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** What the manager sees once the system has collected the activity it holds weakly. */
    private static void forgetActivity(Object manager) {
        // Clearing the reference makes get() return null, as after a collection, without forcing
        // one.
        ReflectionHelpers.<WeakReference<?>>getField(manager, "mActivity").clear();
    }

    @Test
    public void rewardVideoGrantsOnCompletionAndReloadsAMinuteAfterClose() throws Exception {
        UWD game = Recorder.launchGame().get();
        Recorder recorder = new Recorder();
        WdManager.$().initRewardAd(game, "reward-1", "32", 5, -1, recorder);
        Recorder.awaitSettings(Recorder.wrapper().mRMap.get("5"));
        // Loading alone reports only "ready"; nothing is shown yet.
        assertEquals(asList("ready"), recorder.events);

        WdManager.$().showRewardAd(5);
        // One video length of looper time plays the video to its end, which grants the reward as
        // "click true 5".
        idleFor(VideoAD.LENGTH);
        assertEquals(asList("ready", "msg true 5 1", "show 5", "click true 5"), recorder.events);

        idleFor(30_000);
        // 30 s after the video, a dialog is showing; its negative button closes the ad.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The reload is timed 60 s from the close: at 59 s "close" is still the last event, and
        // after 1 s more "ready" follows.
        idleFor(59_000);
        assertEquals("close", recorder.events.get(recorder.events.size() - 1));
        idleFor(1_000);
        assertEquals("ready", recorder.events.get(recorder.events.size() - 1));

        forgetActivity(Recorder.wrapper().mRMap.get("5"));
        WdManager.$().showRewardAd(5);
        // With the activity gone, the show fails at once instead of opening anything.
        assertTrue(recorder.events.get(recorder.events.size() - 1).startsWith("failed activity"));
    }

    @Test
    public void onlyInterstitialServesEachParamOfOneAdIdAndCountsThemApart() throws Exception {
        UWD game = Recorder.launchGame().get();
        Recorder recorder = new Recorder();
        WdManager.$().initOnlyInterstitialAd(game, "only-1", "30", 7, 2, recorder);
        WdManager.$().initOnlyInterstitialAd(game, "only-1", "30", 8, 2, recorder);
        OnlyInterstitialWrapper only = Recorder.wrapper().mOMap.get("7");
        // Both params use ad id "only-1", so they share one wrapper, stored under both "7" and
        // "8".
        assertTrue(only == Recorder.wrapper().mOMap.get("8"));
        Recorder.awaitSettings(only);

        for (int param : new int[]{7, 7, 7, 8}) {
            WdManager.$().showOnlyInterstitialAd(param);
            shadowOf(getMainLooper()).idle();
            AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
            // A refused show opens no dialog, leaving the earlier dismissed one as the latest, so
            // only a showing dialog is closed.
            if (ad.isShowing()) {
                ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(getMainLooper()).idle();
            }
        }
        String day = WdUtils.getCurrentDay();
        assertEquals(2, shows(game, day + "_7"));
        assertEquals(1, shows(game, day + "_8"));
        // Each close is followed by a reload's "ready" for that param. The third show of 7 is
        // refused with "msg false 7 3", and 8 still shows because its count is kept apart.
        assertEquals(asList("ready 7", "msg true 7 1", "show 7", "close 7", "ready 7", "msg true 7 1", "show 7",
                "close 7", "ready 7", "msg false 7 3", "msg true 8 1", "show 8", "close 8", "ready 8"),
                recorder.events);

        recorder.events.clear();
        // Param 9 was never registered on this wrapper; the call reports nothing.
        only.showAd(9);
        assertTrue(recorder.events.isEmpty());

        forgetActivity(only);
        only.showAd(8);
        assertEquals(1, recorder.events.size());
        // Without the activity there is exactly one event, a failure carrying param 8.
        assertTrue(recorder.events.get(0).startsWith("failed 8 activity"));
    }

    @Test
    public void splashInterstitialShowsUpToItsDailyLimit() throws Exception {
        UWD game = Recorder.launchGame().get();
        // The game registers this interstitial under "-2" at launch; the recorder is attached here
        // instead of through an init call.
        InterstitialWrapper splashAd = Recorder.wrapper().mIMap.get("-2");
        Recorder recorder = new Recorder();
        splashAd.setAdListener(recorder);
        Recorder.awaitSettings(splashAd);

        WdManager.$().showInterstitialAd(-2);
        shadowOf(getMainLooper()).idle();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        // Positive reports the click ("click true -2"); negative then closes, followed by a
        // reload's "ready".
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        WdManager.$().showInterstitialAd(-2);
        shadowOf(getMainLooper()).idle();
        // After two shows today, the third is refused with "msg false -2 3", and the count stays
        // at 2.
        WdManager.$().showInterstitialAd(-2);

        assertEquals(2, shows(game, WdUtils.getCurrentDay() + "_-2"));
        assertEquals(asList("msg true -2 1", "show -2", "click true -2", "close", "ready", "msg true -2 1",
                "show -2", "msg false -2 3"), recorder.events);
    }

    @Test
    public void freeInterstitialGrantsWithoutAnAdUntilItsCap() throws Exception {
        UWD game = Recorder.launchGame().get();
        Recorder recorder = new Recorder();
        // Openid "31" makes this ad free, so each show grants at once with no dialog.
        WdManager.$().initInterstitialAd(game, "interstitial-1", "31", 3, 5, recorder);
        Recorder.awaitSettings(Recorder.wrapper().mIMap.get("3"));
        // Drops the load's events, so only the four shows' outcomes remain.
        recorder.events.clear();

        for (int i = 0; i < 4; i++) {
            WdManager.$().showInterstitialAd(3);
        }
        shadowOf(getMainLooper()).idle();

        // Three grants, then the fourth call is refused with "msg false 3 3".
        assertEquals(asList("click true 3", "click true 3", "click true 3", "msg false 3 3"), recorder.events);
        // No dialog was created at all, so the latest is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedLoadIsRetriedThreeTimesBeforeTheListenerHears() {
        UWD game = Recorder.launchGame().get();
        Recorder recorder = new Recorder();
        // An empty position id can't load.
        WdManager.$().initInterstitialAd(game, "", "30", 4, 2, recorder);
        shadowOf(getMainLooper()).idle();

        assertEquals(asList("failed empty position id"), recorder.events);
        // mFailedCount sits on the inner state object of an InterstitialManager. It reaches 3
        // while the listener hears a single failure.
        assertEquals(3, (int) ReflectionHelpers.getField(Recorder.state(Recorder.wrapper().mIMap.get("4")), "mFailedCount"));
    }

    @Test
    public void bannerSitsAtItsPositionUntilClosedOrDestroyed() {
        ActivityController<UWD> game = Recorder.launchGame();
        Recorder recorder = new Recorder();
        WdManager.$().initBannerAd(game.get(), "banner-bottom", "30", 0, -1, recorder);
        // Here the fourth argument picks the side: 0 gives bottom, 1 gives top. Both banners
        // report param 0 in their events.
        WdManager.$().initBannerAd(game.get(), "banner-top", "30", 1, -1, recorder);
        shadowOf(getMainLooper()).idle();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // Banners are appended to the content view in init order, after the view already there.
        View bottom = content.getChildAt(1);
        View top = content.getChildAt(2);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(asList("ready", "msg true 0 1", "show 0", "ready", "msg true 0 1", "show 0"), recorder.events);

        ((ViewGroup) top).getChildAt(0).performClick();
        ((ViewGroup) top).getChildAt(1).performClick();
        // The clicks above hit the top banner's first child, which counts as a click, and its
        // second, which closes that banner alone.
        assertEquals(asList("click true 0", "close"), recorder.events.subList(6, 8));
        assertFalse(top.isAttachedToWindow());
        assertTrue(bottom.isAttachedToWindow());

        game.destroy();
        // Destroying the game removes the banner still attached.
        assertFalse(bottom.isAttachedToWindow());
    }
}
