/*
 * Drives the app under Robolectric from the splash activity into the game activity. It checks the
 * manager through its log, Recorder callbacks and the dialogs it opens. Most tests start with
 * Recorder.launchGame and register ads on the manager by param. They then idle or advance the main
 * looper so that queued and timed work runs. ShadowLog is read where the code reports only by
 * logging, such as SDK initialisation and the server's answer to newAdBean.
 */
package com.tendcloud.wd;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.grant.PermissionHelper;
import com.tendcloud.wd.util.WdUtils;
import com.tendcloud.wd.vivo.USplashActivity;
import com.tendcloud.wd.vivo.WdSDKWrapper;
import com.vivo.ad.video.VideoAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WdManagerTest {

    private static boolean logged(String text) {
        // Matches a substring of any log line so far in the test, so a message need only contain
        // the text.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void splashInitialisesBothSdksAndStartsTheGame() {
        // With the permissions held, setup() alone carries the splash through both SDK inits to
        // starting the game.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.main);
        USplashActivity splash = Robolectric.buildActivity(USplashActivity.class).setup().get();

        assertTrue(logged("union SDK initialised, appId: 105566"));
        assertTrue(logged("ad SDK initialised, appId: c5d1e8a07b3f4e2a"));
        assertTrue(splash.isFinishing());
        assertEquals(UWD.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsStillInitialiseTheSdk() {
        // No grant here, so the splash asks for PermissionHelper.main and waits rather than
        // finishing.
        USplashActivity splash = Robolectric.buildActivity(USplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PermissionHelper.main, asked);
        assertFalse(splash.isFinishing());

        // Robolectric doesn't answer a permission request, so the answer is replayed by hand with
        // every result denied. The SDK still initialises and the splash finishes.
        splash.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The log line names the denied permission; only the first one is checked.
        assertTrue(logged("权限被拒绝：" + asked[0]));
        assertTrue(logged("ad SDK initialised"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aMissingAdAppIdIsReportedToTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the ad appid out of the installed package's manifest metadata, so the ad SDK init
        // finds none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("vivo_ad_appid");
        shadowOf(app).grantPermissions(PermissionHelper.main);
        List<String> messages = new ArrayList<>();

        // Init reports the missing appid through the listener instead of throwing: one call with
        // success false, param -1 and a message pointing at the manifest tag.
        WdManager.$().initAdSDK(Robolectric.buildActivity(Activity.class).setup().get(), false,
                (success, param, msg) -> messages.add(success + " " + param + " " + msg));

        assertEquals(asList("false -1 请检查AndroidManifest.xml文件中的vivo_ad_appid标签元素"), messages);
    }

    @Test
    public void newAdBeanTakesTheServersSettingsOnlyWhenAskedAndKnown() {
        Application app = RuntimeEnvironment.getApplication();
        // init's boolean decides whether newAdBean asks the server. With true, openid "31" makes
        // the bean free and replaces its limit of 5 with -2.
        new WdSDKWrapper().init(app, true);
        AdBean known = new AdBean(5);
        WdUtils.newAdBean(known, "31", 1, WdUtils.getIp());
        assertTrue(known.isFree());
        assertEquals(-2, known.getLimit());

        AdBean unknown = new AdBean(5);
        // An unknown openid gets a 404. The bean keeps its limit of 5, and the status is logged.
        WdUtils.newAdBean(unknown, "no-such-openid", 1, WdUtils.getIp());
        assertEquals(5, unknown.getLimit());
        assertTrue(logged("newAdBean--openId:no-such-openid--服务器返回:404"));

        // With false, the same openid "31" leaves the bean as constructed: not free, limit 5.
        new WdSDKWrapper().init(app, false);
        AdBean local = new AdBean(5);
        WdUtils.newAdBean(local, "31", 1, WdUtils.getIp());
        assertFalse(local.isFree());
        assertEquals(5, local.getLimit());
    }

    @Test
    public void theGamesLifecycleReachesThePlayingRewardVideo() throws Exception {
        ActivityController<UWD> game = Recorder.launchGame();
        Recorder recorder = new Recorder();
        WdManager.$().initRewardAd(game.get(), "reward-1", "32", 5, -1, recorder);
        // mRMap is keyed by the param as a string, so param 5 is found under "5".
        Recorder.awaitSettings(Recorder.wrapper().mRMap.get("5"));
        WdManager.$().showRewardAd(5);

        // While the game is paused, a whole VideoAD.LENGTH of looper time passes with no reward
        // ("click true 5").
        game.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(VideoAD.LENGTH));
        assertFalse(recorder.events.contains("click true 5"));
        // After resume, another LENGTH lets the rest of the video play, and the reward arrives.
        game.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(VideoAD.LENGTH));
        assertTrue(recorder.events.contains("click true 5"));

        // Back while the ad is open closes the ad, not the game, and dismisses its dialog.
        game.get().onBackPressed();
        assertTrue(recorder.events.contains("close"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void destroyingTheGameEmptiesEveryAdMap() {
        ActivityController<UWD> game = Recorder.launchGame();
        Recorder recorder = new Recorder();
        WdManager.$().initRewardAd(game.get(), "reward-1", "32", 1, -1, recorder);
        WdManager.$().initOnlyInterstitialAd(game.get(), "only-1", "30", 2, 2, recorder);
        WdManager.$().initBannerAd(game.get(), "banner-1", "30", 0, -1, recorder);
        WdWrapper wrapper = Recorder.wrapper();
        // Sizes are never negative, so a product of 1 means each of the four maps holds exactly
        // one ad. mIMap's entry is the one the game registers at launch under "-2".
        assertEquals(1, wrapper.mIMap.size() * wrapper.mRMap.size() * wrapper.mOMap.size() * wrapper.mBMap.size());

        // Destroying the activity reaches the manager through the lifecycle and empties all four
        // maps.
        game.destroy();

        assertTrue(wrapper.mIMap.isEmpty() && wrapper.mRMap.isEmpty());
        assertTrue(wrapper.mOMap.isEmpty() && wrapper.mBMap.isEmpty());
    }

    @Test
    public void backWithNothingToCloseAsksBeforeLeavingTheGame() {
        UWD game = Recorder.launchGame().get();

        // With nothing open to close, back shows an exit dialog; its negative button keeps the
        // game running.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The positive button of a second dialog finishes the game.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
