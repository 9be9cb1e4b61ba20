/*
 * Drives one RewardVideoAD with loading chained into playback. LoadRewardVideo requests an ad, and
 * onADLoad sets adLoaded and immediately calls ShowRewardVideo. ShowRewardVideo plays an unshown
 * ad on the UI thread when checkValidity reports VALID or NONE_CACHE, and otherwise reloads.
 * onReward forwards to UnityPlayerActivity.my.SendUnityMessage. onADClose clears loadAdCalled, so
 * the next LoadRewardVideo starts with a plain fresh request.
 */
package com.zenrerix.android.Orion;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class RewardVideoHandler implements RewardVideoADListener {


    private final static String logTag = "rakuen.unityplugin";

    private Activity activity;
    private RewardVideoAD rewardVideoAD;

    //记录广告是否已经调用了loadAD()
    private boolean loadAdCalled = false;
    //记录广告是否已经Loaded
    private boolean adLoaded = false;

    /**
     * Creates the SDK object from the static fields UnityPlayerActivity.my and
     * UnityPlayerActivity.GDTReward, with this handler as listener.
     */
    public RewardVideoHandler() {

        activity = UnityPlayerActivity.my;
        rewardVideoAD = new RewardVideoAD(activity, UnityPlayerActivity.GDTReward, this);
    }

    /**
     * The first call after construction or after a close only requests a load. Later calls play an
     * unshown ad that is still VALID or NONE_CACHE, and otherwise request a new one.
     */
    public void LoadRewardVideo() {
        Log.i(logTag, "尝试加载视频广告");

        //尚未调用loadAD()
        if (loadAdCalled == false) {
            loadAdCalled = true;
            adLoaded = false;

            rewardVideoAD.loadAD();
            return;
        }

        // Any other validity state, or an ad already shown, falls through to the reload below.
        if (!rewardVideoAD.hasShown()) {

            switch (rewardVideoAD.checkValidity()) {
                case VALID:
                case NONE_CACHE:
                    Log.i(logTag,  "视频广告开始播放");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoAD.showAD();

                        }
                    });
                    return;
                default:
                    break;
            }
        }

        loadAdCalled = true;
        adLoaded = false;
        rewardVideoAD.loadAD();
    }

    /**
     * Called by onADLoad, so every successful load leads straight to playback.
     */
    public void ShowRewardVideo() {


        Log.i(logTag,  "尝试播放视频广告" + rewardVideoAD.hasShown() + "---" + rewardVideoAD.checkValidity());


        if (!rewardVideoAD.hasShown()) {

            switch (rewardVideoAD.checkValidity()) {
                case VALID:
                    //有广告，播放
                    Log.i(logTag,  "视频广告开始播放");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoAD.showAD();

                        }
                    });
                    return;
                case NONE_CACHE:
                    //无缓存，仍然播放
                    Log.i(logTag,  "视频广告开始播放2");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardVideoAD.showAD();

                        }
                    });
                    return;
                default:
                    break;
            }
        }

        //没有广告，尝试加载下广告
        LoadRewardVideo();
    }

    /**
     * True only between onADLoad and the next expose, close or error callback.
     */
    public boolean IsRewardVideoLoaded() {
        return adLoaded;
    }

    @Override
    public void onADClick() {
        Log.i(logTag, "视频广告被点击");

    }

    @Override
    public void onADClose() {
        Log.i(logTag, "视频广告被关闭");


        //广告关闭后，需要再进行加载
        loadAdCalled = false;
        adLoaded = false;
    }

    @Override
    public void onADExpose() {
        Log.i(logTag, "视频广告过期");

        // Cleared when the ad is exposed, so IsRewardVideoLoaded reports false while the video
        // plays.
        adLoaded = false;

    }

    @Override
    public void onReward(Map<String, Object> map) {
        Log.i(logTag, "视频广告进行奖励");

        // Passes the object name "gameManager", the method name "CY_ShowReward" and an empty
        // argument.
        UnityPlayerActivity.my.SendUnityMessage("gameManager","CY_ShowReward","");
    }

    @Override
    public void onADLoad() {
        Log.i(logTag, "视频广告已加载");

        adLoaded = true;

        ShowRewardVideo();
    }

    @Override
    public void onVideoCached() {
        Log.i(logTag, "视频广告已缓存");

    }

    @Override
    public void onVideoComplete() {
        Log.i(logTag, "视频广告已完成");

    }

    @Override
    public void onADShow() {
        Log.i(logTag, "视频广告展示");

    }

    @Override
    public void onError(AdError adError) {
        Log.i(logTag, "视频广告展示出错" + adError.getErrorMsg());

        // Leaves loadAdCalled set, so the next LoadRewardVideo checks validity before it reloads.
        adLoaded = false;

    }
}
