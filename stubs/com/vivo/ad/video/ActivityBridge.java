package com.vivo.ad.video;

/**
 * Stand-in for the ad SDK's bridge of the host activity's lifecycle to a playing video.
 */
public interface ActivityBridge {
    void onResume();

    void onPause();

    /**
     * @return true when a playing video took the key
     */
    boolean onBackPressed();
}
