package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Stand-in for the ad SDK's banner (no ad server): a solid bar with a word on it and a close
 * button; it fills by VivoAdManager's rule. Callbacks arrive on the main thread.
 */
public class VivoBannerAd {
    private final String mPosId;
    private final IAdListener mListener;
    private final LinearLayout mAdView;

    public VivoBannerAd(Activity activity, String posId, IAdListener listener) {
        mPosId = posId;
        mListener = listener;
        mAdView = new LinearLayout(activity);
        mAdView.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setPadding(48, 24, 48, 24);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClosed();
            }
        });
        mAdView.addView(ad);
        mAdView.addView(close);
    }

    public View getAdView() {
        return mAdView;
    }

    public void load() {
        VivoAdManager.getInstance().load(mPosId, mListener);
    }
}
