package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Stand-in for the ad SDK's interstitial (no ad server): it fills by VivoAdManager's rule and shows
 * a plain dialog. Callbacks arrive on the main thread.
 */
public class VivoInterstialAd {
    private final Activity mActivity;
    private final String mPosId;
    private final IAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public VivoInterstialAd(Activity activity, String posId, IAdListener listener) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
    }

    public void load() {
        VivoAdManager.getInstance().load(mPosId, mListener);
    }

    public void showAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setTitle("Ad")
                        .setMessage("Interstitial ad " + mPosId)
                        .setPositiveButton("Open", null)
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mListener.onAdClosed();
                            }
                        })
                        .setCancelable(false)
                        .show();
                // A click opens the ad and leaves the dialog up.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClick();
                    }
                });
                mListener.onAdShow();
            }
        });
    }
}
