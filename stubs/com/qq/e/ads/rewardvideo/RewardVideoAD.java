/*
 * Stand-in for the ad SDK's reward video (the ad SDK is not served by any reachable registry):
 * loadAD serves one plain video ad for a non-empty position id; showAD plays it at once. All
 * callbacks come on the main looper, in the order load, cached, show, expose, reward, complete,
 * close.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {
    public enum Validity {VALID, NONE_CACHE}

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean cached;
    private boolean shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        loaded = false;
        cached = false;
        shown = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(5004, "no ad for an empty position id"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                cached = true;
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** VALID once the video is cached; before that NONE_CACHE. */
    public Validity checkValidity() {
        return cached ? Validity.VALID : Validity.NONE_CACHE;
    }

    public void showAD() {
        if (!loaded || shown) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AdError(4014, "no loaded ad to show"));
                }
            });
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onReward(Collections.<String, Object>singletonMap("posId", posId));
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
