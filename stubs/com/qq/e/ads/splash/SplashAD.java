/*
 * Stand-in for the ad SDK's splash ad (the ad SDK is not served by any reachable registry): it
 * shows one plain ad made from the position id in the container for SHOW_MILLIS, with the
 * callbacks on the main looper (loaded, present, exposure, dismissed); no ad for an empty id.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    public static final long SHOW_MILLIS = 3000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for an empty position id"));
                    return;
                }
                listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
                TextView ad = new TextView(activity);
                ad.setText("广告 " + posId);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0x00, 0x69, 0x5C));
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onADPresent();
                listener.onADExposure();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    /** A plain ad carries no extra fields. */
    public Map<String, String> getExt() {
        return null;
    }

    /** A plain ad has no price level. */
    public String getECPMLevel() {
        return null;
    }
}
