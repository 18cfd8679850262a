/*
 * Image button that mutes and unmutes the device's music stream and keeps its icon in step with
 * that volume. A click toggles between muting, which saves the current level and sets the stream
 * to 0, and restoring that saved level. Volume keys received while it has focus adjust the stream
 * and update the icon, and a touch requests focus so those keys reach it. While attached to a
 * window, a VolumeObserver on system settings swaps the icon between muted and unmuted from the
 * current music volume on each change.
 */
package com.vivo.ad.player;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.util.AssetsUtil;

public class VolumeToggleImageView extends ImageView implements View.OnClickListener, View.OnTouchListener {

    /**
     * savedVolume holds the level from before the last mute and is used by restoreVolume and by
     * the volume keys while isMuted is true.
     */
    private boolean isMuted;
    private int savedVolume;
    private AudioManager audioManager;
    private Context context;
    private VolumeObserver volumeObserver;

    public VolumeToggleImageView(Context context) {
        this(context, null);
    }

    public VolumeToggleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeToggleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initState();
        initView();
    }

    private void initState() {
        isMuted = false;
        savedVolume = 0;
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_vol_resume.png"));
        setOnClickListener(this);
        setOnTouchListener(this);
        setFocusableInTouchMode(true);
        setFocusable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed here and never reach super; other keys fall through.
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            // While muted with a saved level, the key steps from the level held before muting
            // rather than from zero.
            if (isMuted && savedVolume > 0) {
                // Example: muted after level 5, the key sets the stream to 6.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume + 1, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
            setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_vol_resume.png"));
            isMuted = false;
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // Example: muted with a saved level of 5, the key sets the stream to 4.
            if (isMuted && savedVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume - 1, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
            // Flag and icon follow the resulting level; reaching 0 counts as muted with nothing
            // saved, so a later click restores the stream to 1.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                isMuted = true;
                setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_mute.png"));
                savedVolume = 0;
            } else {
                isMuted = false;
                setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_vol_resume.png"));
            }
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer exists only while attached, so a detached view gets no settings changes.
        registerVolumeObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterVolumeObserver();
    }

    private void toggleMute() {
        if (isMuted) {
            restoreVolume(false);
        } else {
            mute();
        }
    }

    /**
     * A saved level of 0, as after muting at zero volume or lowering to zero with the down key, is
     * raised to 1 so unmuting is audible; isShowUI only decides whether FLAG_SHOW_UI is passed.
     */
    protected void restoreVolume(boolean isShowUI) {
        isMuted = false;
        setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_vol_resume.png"));
        if (savedVolume == 0) {
            savedVolume++;
        }
        for (int x = 0; x < savedVolume; x++) {
            if (isShowUI) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
        }
    }

    protected void mute() {
        isMuted = true;
        setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_mute.png"));
        // The level is read before the stream is set to 0; in the other order the saved value
        // would always be 0.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    @Override
    public void onClick(View view) {
        toggleMute();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Taking focus on touch lets onKeyDown receive the volume keys; returning false leaves the
        // tap to onClick.
        requestFocus();
        return false;
    }

    private void registerVolumeObserver() {
        volumeObserver = new VolumeObserver(context, new Handler());
        // Watches all of Settings.System including descendants, so onChange runs for any system
        // setting change and rereads the volume each time.
        context.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    private void unregisterVolumeObserver() {
        if(volumeObserver != null) {
            context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        }
    }

    /**
     * Updates only the icon from the live music volume and leaves isMuted and savedVolume
     * unchanged.
     */
    public class VolumeObserver extends ContentObserver {
        Context context;
        public VolumeObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (current <= 0) {
                setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_mute.png"));
            } else {
                setImageBitmap(AssetsUtil.getBitmap(getContext(), "afk_ctrl_vol_resume.png"));
            }
        }
    }
}
