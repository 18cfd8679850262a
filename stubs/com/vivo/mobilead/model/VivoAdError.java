package com.vivo.mobilead.model;

/**
 * Stand-in for the ad SDK's error: the reason an ad failed.
 */
public class VivoAdError {
    private final String mErrorMsg;

    public VivoAdError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
