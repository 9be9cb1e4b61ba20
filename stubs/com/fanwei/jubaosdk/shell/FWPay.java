/*
 * Stand-in for the JBY billing SDK (a billing service, not part of this project): it never takes
 * money, so every payment answers unpaid through onFailed on the main looper.
 */
package com.fanwei.jubaosdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fanwei.jubaosdk.common.core.OnPayResultListener;

public class FWPay {
    public static final int UNPAID = 2;

    public static void init(Context context, String appId, boolean debug) {
        Log.i("FWPay", "init " + appId);
    }

    public static void pay(Activity activity, final PayOrder order, int channel, final OnPayResultListener listener) {
        Log.i("FWPay", "pay " + order);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(UNPAID, "未支付", order.getPayId());
            }
        });
    }
}
