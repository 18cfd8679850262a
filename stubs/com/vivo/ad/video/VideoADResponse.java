package com.vivo.ad.video;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's loaded reward video.
 */
public class VideoADResponse {
    private final VideoAD mVideoAD;

    VideoADResponse(VideoAD videoAD) {
        mVideoAD = videoAD;
    }

    public void playVideoAD(Activity activity) {
        mVideoAD.play(activity);
    }
}
