/*
 * Tests the ad SDK's video view and volume toggle against Robolectric's media and audio shadows.
 * player() builds an ExoPlayerView, records each playback callback as a string, sets the path and
 * idles the looper so preparing completes. ShadowMediaPlayer is told each path's length or error
 * beforehand, and advancing the looper's clock plays the media. The volume test drives
 * VolumeToggleImageView with clicks and a volume key. It checks the music stream's volume and the
 * icon's colour.
 */
package com.vivo.ad.player;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private ExoPlayerView player(String path) {
        ExoPlayerView view = new ExoPlayerView(context);
        view.setVideoPlayCallBack(new VideoViewBase.VideoPlayCallback() {
            @Override
            public void onPrepared() {
                calls.add("prepared");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onCompletion() {
                calls.add("completion");
            }

            @Override
            public void onError(int what, int extra, String msg) {
                calls.add("error " + what + " " + extra);
            }
        });
        view.setVideoPath(path);
        // Idling lets the asynchronous prepare finish, so "prepared" is recorded before the view
        // is returned.
        shadowOf(getMainLooper()).idle();
        return view;
    }

    private static void play(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void exoPlayerViewPlaysAFileToCompletion() {
        String path = "/sdcard/Movies/ad.mp4";
        // A 10,000 ms media for this path, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ExoPlayerView view = player(path);
        assertEquals(10_000, view.getDuration());

        view.start();
        play(4_000);
        view.pause();
        play(3_000);
        view.resume();
        // 4 s played, then 3 s paused; the position stays at 4,000.
        assertEquals(4_000, view.getCurrentPosition());
        // 6 s more reaches the 10,000 ms end, so completion follows.
        play(6_000);

        assertEquals(asList("prepared", "start", "resume", "resume", "completion"), calls);
        view.destroy();
        // After destroy the view reports a duration of 0.
        assertEquals(0, view.getDuration());
    }

    @Test
    public void exoPlayerViewReportsAFileThatCannotBeOpened() {
        String path = "/sdcard/Movies/missing.mp4";
        // Opening this path throws, so no "prepared" comes; only one onError call arrives, with
        // what 0 and extra 99.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(path)),
                new FileNotFoundException(path));
        player(path);

        assertEquals(asList("error 0 99"), calls);
    }

    private static int iconColour(VolumeToggleImageView toggle) {
        // Reads the pixel at (16, 16) of the icon bitmap as the icon's colour.
        return ((BitmapDrawable) toggle.getDrawable()).getBitmap().getPixel(16, 16);
    }

    @Test
    public void volumeToggleMutesAndRestores() {
        AudioManager audio = context.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        VolumeToggleImageView toggle = new VolumeToggleImageView(Robolectric.buildActivity(Activity.class).get());

        toggle.performClick();
        // Muting from 6 gives 0, and the next click brings back 6.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        toggle.performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        toggle.performClick();
        toggle.performClick();
        // Starting at 0, a mute click then an unmute click gives 1: a remembered volume of 0 comes
        // back as 1.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), iconColour(toggle));

        toggle.performClick();
        toggle.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // After the click mutes, a volume-down key leaves the stream at 0 with the red icon, and
        // the next click brings back 1.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Color.rgb(0xC6, 0x28, 0x28), iconColour(toggle));
        toggle.performClick();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
