/*
 * Abstract RelativeLayout for video playback. Subclasses load a path, handle start, pause, resume
 * and stop, report position and duration, and send playback events to the callback held in
 * videoPlayCallback.
 */
package com.vivo.ad.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the video views: the playback controls and the callback they report to.
 */
public abstract class VideoViewBase extends RelativeLayout {

    protected VideoPlayCallback videoPlayCallback;

    public VideoViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setVideoPath(String path);

    public abstract void setVideoPlayCallBack(VideoPlayCallback videoPlayCallback);

    public abstract void resume();

    public abstract void start();

    public abstract void pause();

    public abstract int getCurrentPosition();

    public abstract void stopPlayback();

    public abstract void destroy();

    public abstract int getDuration();

    /**
     * The events a playing view reports. onError passes two int codes and a message, as given by
     * the subclass.
     */
    public interface VideoPlayCallback {
        void onPrepared();

        void onStart();

        void onResume();

        void onCompletion();

        void onError(int what, int extra, String msg);
    }
}
