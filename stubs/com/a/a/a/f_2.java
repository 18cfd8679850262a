package com.a.a.a;

/**
 * Stand-in for the bundled video player's interface: only its event listener type.
 */
public interface f_2 {
    /**
     * Player events: timeline, tracks, loading, state (3 ready, 4 ended), position jump, error,
     * playback parameters.
     */
    interface a {
        void a(u timeline, Object manifest);

        void a(com.a.a.a.g.i trackGroups, com.a.a.a.i.g trackSelections);

        void a(boolean isLoading);

        void a(boolean playWhenReady, int playbackState);

        void a();

        void a(e_2 error);

        void a(o parameters);
    }
}
