package com.vivo.ad.video;

/**
 * Stand-in for the ad SDK's reward video callbacks.
 */
public interface VideoAdListener {
    void onAdLoad(VideoADResponse response);

    void onAdFailed(String msg);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int position);

    void onVideoError(String msg);

    void onFrequency();

    void onNetError(String msg);
}
