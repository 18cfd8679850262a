/*
 * a(mediaSource) makes a new MediaPlayer and prepares it asynchronously. a(boolean) before that
 * point only stores the flag, which the prepared callback applies before sending state 3. Seeking
 * does nothing and position and duration read 0 until prepared, and c() puts the player back in
 * that state.
 */
package com.a.a.a;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the bundled video player: Android's own MediaPlayer does the playing, and its
 * events reach the f_2.a listeners (loading, state 3 ready, state 4 ended, errors).
 */
public class t {
    private final Context context;
    private final List<f_2.a> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private boolean prepared;

    t(Context context) {
        this.context = context;
    }

    public void a(f_2.a listener) {
        listeners.add(listener);
    }

    public void b(f_2.a listener) {
        listeners.remove(listener);
    }

    /**
     * Plays once prepared, or pauses.
     */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Prepares the source.
     */
    public void a(com.a.a.a.g.b mediaSource) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                for (f_2.a listener : listeners) {
                    listener.a(false);
                }
                a(playWhenReady);
                state(3);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state(4);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                error("MediaPlayer error " + what + ", " + extra);
                return true;
            }
        });
        for (f_2.a listener : listeners) {
            listener.a(true);
        }
        try {
            mediaPlayer.setDataSource(context, mediaSource.a);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            error("can't open " + mediaSource.a + ": " + e.getMessage());
        }
    }

    private void state(int playbackState) {
        for (f_2.a listener : listeners) {
            listener.a(playWhenReady, playbackState);
        }
    }

    private void error(String message) {
        for (f_2.a listener : listeners) {
            listener.a(new e_2(message));
        }
    }

    /**
     * Seeks to the position in ms.
     */
    public void a(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public long g() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long f() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Releases the player.
     */
    public void c() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
