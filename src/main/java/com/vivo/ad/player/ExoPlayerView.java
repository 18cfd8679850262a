/*
 * Shows a video inside a RelativeLayout: a player surface fills the view and a centred ProgressBar
 * covers it while media loads. Setting a path parses it into a Uri and runs prepare, which tears
 * down any current player, takes audio focus, builds a new player and media source from the shared
 * bandwidth meter, data source factory and extractors factory, and registers eventListener. The
 * listener then drives the rest: it toggles the loading bar, moves playerState, and forwards
 * prepared, completion and error events to videoPlayCallback. start, pause, resume, seekTo and the
 * position getters act only while a player exists; stopPlayback and destroy both release it and
 * give up audio focus.
 */
package com.vivo.ad.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.a.a.a.d.c_2;
import com.a.a.a.e_2;
import com.a.a.a.f_2;
import com.a.a.a.g_2;
import com.a.a.a.k.j;
import com.a.a.a.k.l;
import com.a.a.a.o;
import com.a.a.a.t;
import com.a.a.a.u;
import com.vivo.mobilead.util.DeviceInfoUtil;
import com.vivo.mobilead.util.VADLog;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ExoPlayerView extends VideoViewBase {

    /**
     * Application context used for the audio service, the loading bar and the player; the
     * constructor's own context is used only for the player surface.
     */
    private Context appContext;
    private View loadingView;
    Handler handler = null;
    /**
     * Null until prepare builds it and null again after release, so each control checks it before
     * use.
     */
    t player = null;
    com.a.a.a.j.c playerView = null;
    /**
     * 0:none, 2:prepared, 3:playing, 4:paused, 5:over, -1:error
     */
    private int playerState = 0;
    /**
     * Set by the first start that reaches a callback, so onStart and onResume fire once; nothing
     * in this class resets it.
     */
    private Boolean hasStarted = false;
    private Uri videoUri;
    /**
     * Value saved by pause and replayed by resume through seekTo; it stays 0 until the first
     * pause.
     */
    private int currentPosition;
    j bandwidthMeter;
    /**
     * Both factories are created on the first prepare and kept through release, so later videos
     * reuse them along with bandwidthMeter.
     */
    com.a.a.a.k.f.a dataSourceFactory;
    com.a.a.a.d.i extractorsFactory;

    
    public ExoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context.getApplicationContext();
        initPlayer(context);
    }

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initPlayer(Context context) {
        // In a layout editor preview no surface, handler or loading bar is built, leaving those
        // fields null.
        if (isInEditMode()) return;
        setBackgroundColor(Color.BLACK);

        playerView = new com.a.a.a.j.c(context);
        playerView.setResizeMode(0);
        playerView.setUseController(false);
        handler = new Handler();
        bandwidthMeter = new j();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerView.setLayoutParams(layoutParams);
        addView(playerView);
        // Added after the surface, so the ProgressBar is drawn on top of it.
        initLoadingView();
    }


    private void initLoadingView() {
        loadingView = new ProgressBar(appContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);
        loadingView.setVisibility(View.GONE);
        addView(loadingView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setVideoPath(String path) {
        videoUri = Uri.parse(path);
        prepare();
        requestLayout();
        invalidate();
    }

    private void prepare() {

        // Nothing to do until setVideoPath has supplied a Uri.
        if (videoUri == null) return;

        // Just discard the player first
        release(false);

        // Focus is requested with no listener, so focus changes by other apps are not reported
        // here; release abandons it the same way.
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            com.a.a.a.i.a.a_2 trackSelectionFactory = new com.a.a.a.i.a.a_2(bandwidthMeter);

            com.a.a.a.i.c trackSelector = new com.a.a.a.i.c(trackSelectionFactory);
            if (player == null) player = g_2.a(appContext, trackSelector);
            player.a(true);

            // Measures bandwidth during playback.
            if (bandwidthMeter == null) {
                bandwidthMeter = new j();
            }
            if (dataSourceFactory == null) {
                dataSourceFactory = new l(appContext,
                        DeviceInfoUtil.getUserAgent(), bandwidthMeter);
            }
            if (extractorsFactory == null) {
                extractorsFactory = new c_2();
            }

            playerView.setPlayer(player);

            // This is the MediaSource representing the media to be played.
           com.a.a.a.g.b mediaSource = new com.a.a.a.g.b(videoUri,
                    dataSourceFactory, extractorsFactory, null, null);

            // The bar stays visible until the listener's loading or state callbacks call
            // hideLoading.
            showLoading();

            // The listener is registered before the media source is passed in, and release removes
            // it again together with the player.
            player.a(eventListener);
            player.a(mediaSource);
        } catch (Exception e) {
            // Setup failures are reported with first argument 1, while player errors from the
            // listener use 0, so a callback can tell the two apart.
            if (videoPlayCallback != null) {
                videoPlayCallback.onError(1, 99, e.getMessage());
            }
        }
    }

    /**
     * Tears down the current player, drops the reference so hasPlayer turns false and the next
     * prepare builds a new one, and abandons audio focus; with no player it only logs.
     */
    private void release(boolean flag) {
        VADLog.e("ExoPlayerView", "release");
        if (player != null) {
            player.c();
            player.b(eventListener);
            player = null;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    private void showLoading() {
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVideoPlayCallBack(VideoPlayCallback videoPlayCallback){
        this.videoPlayCallback = videoPlayCallback;
    }

    @Override
    public void resume() {
        if (player != null) {
            if (videoPlayCallback != null) {
                videoPlayCallback.onResume();
            }
            player.a(true);
            VADLog.d("ExoPlayerView", "RESUME  mCurrentPosition: " + currentPosition);
            seekTo(currentPosition);
        }
    }

    public void seekTo(int msec) {
        if (hasPlayer()) {
            player.a(msec);
        }
    }

    @Override
    public void start() {
        if (hasPlayer()) {
            player.a(true);
            if (videoPlayCallback != null) {
                if (playerState != 3 && !hasStarted) {
                    hasStarted = true;
                    playerState = 3;
                    videoPlayCallback.onStart();
                    videoPlayCallback.onResume();
                } 
            } 
        }
    }

    private boolean hasPlayer() {
        return player != null;
    }
    
    @Override
    public void pause() {
        if (hasPlayer()) {
            VADLog.d("ExoPlayerView", "PAUSE  mCurrentPosition: " + currentPosition);
            // Saving the position before pausing lets resume seek back to it.
            currentPosition = getCurrentPosition();
            playerState = 4;
            if (player != null)
                player.a(false);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 instead of failing when no player exists, as after stopPlayback; getDuration
        // behaves the same way.
        if (hasPlayer()) return (int) player.g();
        else return 0;
    }

    @Override
    public void stopPlayback() {
        release(false);
    }

    /**
     * Releases the player, as stopPlayback does.
     */
    @Override
    public void destroy() {
        release(false);
    }
    
    @Override
    public int getDuration() {
        if (hasPlayer()) return (int) player.f();
        else return 0;
    }

    /**
     * Also makes the surface background transparent, so the black background set on this view
     * shows around the video.
     */
    private void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        playerView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Receives player events; only the loading, state and error callbacks act, the others are
     * empty.
     */
    f_2.a eventListener = new f_2.a() {

        @Override
        public void a(u timeline, Object manifest) {
        }

        @Override
        public void a(com.a.a.a.g.i trackGroups, com.a.a.a.i.g trackSelections) {
        }

        // Ties the ProgressBar to the loading flag: shown while loading, hidden otherwise.
        @Override
        public void a(boolean isLoading) {
            VADLog.d("ExoPlayerView", "onLoadingChanged " + isLoading);
            if (isLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            VADLog.d("ExoPlayerView", "playWhenReady " + playWhenReady + " playbackState: " + playbackState + " mCurrentState：" + playerState);
            if (videoPlayCallback != null) {
                if (playWhenReady) {
                    if (3 == playbackState) {
                        if (playerState != 2) {
                            videoPlayCallback.onPrepared();
                            playerState = 2;
                        } else if (playerState != 3) {
                            playerState = 3;
                        }
                    }
                    hideLoading();
                    }
                } 
            if (videoPlayCallback != null && 4 == playbackState) {
                playerState = 5;
                videoPlayCallback.onCompletion();
            }
        }

        @Override
        public void a() {
        }

        @Override
        public void a(e_2 error) {
            VADLog.e("ExoPlayerView", "onPlayerError", error);
            if (videoPlayCallback != null) {
                playerState = -1;
                videoPlayCallback.onError(0, 99, error.getMessage());
            }
        }

        @Override
        public void a(o parameters) {
        }
    };


}
