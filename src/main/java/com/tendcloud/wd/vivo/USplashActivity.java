/*
 * Shows an empty black screen and starts the ad SDK through WdManager. Once the init listener
 * reports any result, it registers an interstitial placement, opens UWD and closes itself.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.tendcloud.wd.UWD;
import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WInterstitialAdListener;
import com.tendcloud.wd.util.WdLog;

public class USplashActivity extends Activity {

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes at once,
        // so bringing an existing task forward does not start SDK initialization again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        mActivity = this;
        LinearLayout splash = new LinearLayout(this);
        splash.setBackgroundColor(Color.BLACK);
        setContentView(splash);
        WdLog.loge("initAdSDK");
        WdManager.$().initAdSDK(mActivity, true, new WDListener() {
            @Override
            public void onShowMsg(boolean requestSuccess, int type, String errorMsg) {
                WdLog.loge("initAdSDK--onShowMsg- showSuccess:" + requestSuccess +
                        "- param:" + type + "- msg:" + errorMsg);
                // jump runs whether requestSuccess is true or false, so a failed init still moves
                // on to UWD.
                jump();
            }
        });
    }

    private void jump() {
        // Every callback of this listener is empty, so interstitial events for this placement are
        // ignored here.
        WdManager.$().initInterstitialAd(mActivity, "12345", "30", -2, 2, new WInterstitialAdListener() {
            @Override
            public void onAdClick(boolean isFree, int param) {

            }

            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onShowMsg(boolean showSuccess, int type, String errorMsg) {

            }

            @Override
            public void onAdShow(int param) {

            }

            @Override
            public void onAdFailed(String msg) {

            }
        });
        Intent intent = new Intent(mActivity, UWD.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from UWD does not return to
        // it.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to WdManager as well as to the base class.
        WdManager.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
