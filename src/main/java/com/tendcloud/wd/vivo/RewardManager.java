/*
 * Wraps a vivo rewarded video slot. initAD builds a VideoAD whose listener stores the loaded
 * VideoADResponse and sets isAdReady, and showAd() plays that response after a per-placement daily
 * cap check. A Handler reloads the ad one minute after a failed load, a completed video or a
 * close, and a successful load cancels any pending reload. The reward is reported as
 * onAdClick(true, mParam) when a video completes or, on the free path, directly from showAd().
 * Once a video has been played, the bridge methods pass activity resume, pause and back press on
 * to the VideoAD.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;

public class RewardManager extends RewardWrapper {

    private VideoAD mVideoAD;
    /**
     * Set on each successful load and played by showAd(); it stays set after playback, so
     * isAdReady alone decides whether it may be played again.
     */
    private VideoADResponse mVideoADResponse;
    /**
     * Null until showAd() first plays a video; from then on the bridge methods forward to the
     * VideoAD.
     */
    private ActivityBridge mActivityBridge;

    /**
     * new Handler() binds to the Looper of the thread that constructs this manager, so that thread
     * needs a Looper, and the delayed loadAd runs on it.
     */
    private Handler mTimeHandler = new Handler();
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * The public Builder constructor below delegates here, and all values go to init from
     * RewardWrapper.
     */
    protected RewardManager(Activity activity, @NonNull String adId, String
            openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    public RewardManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    @Override
    public void destroyAd(Activity activity) {
        // Only a pending timed reload is cancelled; the VideoAD and any loaded response are kept.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
    }

    @Override
    public void initAD() {
        WdLog.loge("激励广告initAD");
        try {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，激励广告初始化失败");
                return;
            }
            //step1:创建 VideoAD 对象
            mVideoAD = new VideoAD(mActivity.get(), mAdId, new VideoAdListener() {
                @Override
                public void onAdLoad(VideoADResponse response) {
                    mVideoADResponse = response;
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady();
                    }
                    WdLog.loge("--onAdSuccess");
                    // A successful load makes any queued retry pointless, so the pending reload is
                    // removed.
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        WdLog.loge("--onAdSuccess---广告加载成功，移除定时器");
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdFailed(msg);
                    }
                    WdLog.loge("--onAdFailed：" + msg);
                    // Removing before posting keeps at most one reload pending.
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 60 * 1000);
                        WdLog.loge("--onAdFailed---广告加载失败，开启定时器，1分钟后重新加载广告");
                    }
                }

                @Override
                public void onVideoStart() {
                    if (mListener != null) {
                        mListener.onAdShow(mParam);
                    }
                    WdLog.loge("--onVideoStart--开始播放广告");
                }

                @Override
                public void onVideoCompletion() {
                    // Completion both grants the reward and clears readiness; the next load comes
                    // only after the one-minute delay, so a showAd() in that window takes the
                    // not-ready branch.
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdClick(true, mParam);
                    }
                    WdLog.loge("--onVideoCompletion--视频播放完毕--发放奖励");
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 60 * 1000);
                        WdLog.loge("--onVideoCompletion---开启定时器，1分钟后重新加载广告");
                    }
                }

                @Override
                public void onVideoClose(int position) {
                    // Close repeats the reschedule, and because the runnable is removed first, a
                    // completion followed by a close leaves a single reload timed from the close.
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                    WdLog.loge("--onVideoPlayClose");
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 60 * 1000);
                        WdLog.loge("--onVideoPlayClose---开启定时器，1分钟后重新加载广告");
                    }
                }

                // This callback and the next two only log: they neither change isAdReady nor
                // schedule a reload.
                @Override
                public void onVideoError(String msg) {
                    WdLog.loge("--onVideoError");
                }

                @Override
                public void onFrequency() {
                    WdLog.loge("--onFrequency--广告请求太频繁，1分钟后重试");
                }

                @Override
                public void onNetError(String msg) {
                    WdLog.loge("--onNetError");
                }
            });
        } catch (Exception e) {
            WdLog.loge("RewardManager--initAD", e);
        }
        // Runs after the try, so if the VideoAD constructor threw, loadAd only logs that the
        // object is null.
        loadAd();
    }

    @Override
    public void loadAd() {
        WdLog.loge("激励广告load");
        if (mVideoAD != null) {
            mVideoAD.loadAd();
            WdLog.loge("加载激励广告");
        } else {
            WdLog.loge("激励广告加载失败，RewardVideoAd为空");
        }
    }

    @Override
    public boolean showAd() {
        String viewKey = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences share = mContext.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int adViewShowCount = share.getInt(viewKey, 0);
        int limit = mAdBean.getLimit();
        WdLog.loge("vivo-showAd--openid:" + mOpenId + "--limit:" + limit);
        // The free path follows the same rules as the interstitial manager: -2 caps grants at 3 a
        // day under the "public_coins_" key, and with no listener the counter still rises and
        // false is returned.
        if (mAdBean.isFree()) {
            int publicAdCount = share.getInt("public_coins_" + viewKey, 0);
            WdLog.loge("vivo-showAd--publicAdCount:" + publicAdCount);
            if (publicAdCount < (limit == -2 ? 3 : limit)) {
                share.edit().putInt("public_coins_" + viewKey, (publicAdCount + 1)).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    return true;
                }
            } else {
                showMsg(false, "3");
            }
        } else if (adViewShowCount < limit || limit == -1) {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，激励广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("activity对象为空，激励广告展示失败");
                }
                return false;
            } else if (mVideoAD == null) {
                WdLog.loge("VideoAd对象为空，激励广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("VideoAd对象为空，激励广告展示失败");
                }
                return false;
            } else if (!canShow) {
                WdLog.loge("数据还未请求到，激励广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("数据还未请求到，激励广告展示失败");
                }
                return false;
            }
            if (isAdReady) {
                // The counter is raised before playback starts, so a video that later errors still
                // counts toward the day's cap.
                share.edit().putInt(viewKey, (adViewShowCount + 1)).apply();
                WdLog.loge("RewardVideoAd.showAd方法调用成功");
                showMsg(true, "1");
                WdLog.loge("主线程：" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                // Setting the bridge here turns on resume, pause and back-press forwarding for the
                // video about to play.
                mActivityBridge = mVideoAD;
                // Plays the response stored by the last onAdLoad, on the activity checked above.
                mVideoADResponse.playVideoAD(mActivity.get());
            } else {
                // Unlike the interstitial manager, no load is started here; a new ad arrives only
                // through the timed reload.
                Toast.makeText(mActivity.get(), "广告请求太频繁，1分钟后重试", Toast.LENGTH_SHORT).show();
                WdLog.loge("广告未准备好-次数:" + adViewShowCount);
                showMsg(false, "2");
            }
        } else {
            WdLog.loge("展示次数已达上限，激励广告展示失败-次数:" + adViewShowCount);
            showMsg(false, "3");
        }
        // The paid path returns false even after playback has started.
        return false;
    }

    void bridgeOnResume() {

        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        }
    }

    void bridgeOnPause() {
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        }
    }

    /**
     * Returns false until a video has been played; after that, it returns whatever the VideoAD's
     * onBackPressed returns.
     */
    boolean bridgeOnBackPress() {
        if (mActivityBridge != null) {
            return mActivityBridge.onBackPressed();
        }
        return false;
    }

    /**
     * Values go through the public constructor into the protected one; unset fields stay null or
     * 0.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public RewardManager build() {
            return new RewardManager(this);
        }
    }


}
