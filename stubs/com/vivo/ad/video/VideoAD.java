package com.vivo.ad.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Stand-in for the ad SDK's reward video (no ad server): it fills by VivoAdManager's rule and
 * "plays" a plain dialog for LENGTH ms of main-looper time. Callbacks arrive on the main thread.
 */
public class VideoAD implements ActivityBridge {
    public static final int LENGTH = 15000;
    private final String mPosId;
    private final VideoAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mDialog;
    private long mPlayed;
    /**
     * When the running part of the video began, -1 while it is paused or over.
     */
    private long mResumedAt = -1;
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPlayed = LENGTH;
            mResumedAt = -1;
            mListener.onVideoCompletion();
        }
    };

    public VideoAD(Activity activity, String posId, VideoAdListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        final String error = VivoAdManager.getInstance().checkFill(mPosId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    mListener.onAdLoad(new VideoADResponse(VideoAD.this));
                } else {
                    mListener.onAdFailed(error);
                }
            }
        });
    }

    void play(Activity activity) {
        mDialog = new AlertDialog.Builder(activity)
                .setTitle("Reward video")
                .setMessage("Video ad " + mPosId)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .setCancelable(false)
                .show();
        mPlayed = 0;
        mResumedAt = -1;
        onResume();
        mListener.onVideoStart();
    }

    private int position() {
        return (int) (mResumedAt < 0 ? mPlayed : mPlayed + SystemClock.uptimeMillis() - mResumedAt);
    }

    private void close() {
        onPause();
        mDialog.dismiss();
        mDialog = null;
        mListener.onVideoClose(position());
    }

    @Override
    public void onResume() {
        if (mDialog != null && mResumedAt < 0 && mPlayed < LENGTH) {
            mResumedAt = SystemClock.uptimeMillis();
            mHandler.postDelayed(mEnd, LENGTH - mPlayed);
        }
    }

    @Override
    public void onPause() {
        if (mResumedAt >= 0) {
            mPlayed = position();
            mResumedAt = -1;
        }
        mHandler.removeCallbacks(mEnd);
    }

    @Override
    public boolean onBackPressed() {
        if (mDialog == null) {
            return false;
        }
        close();
        return true;
    }
}
