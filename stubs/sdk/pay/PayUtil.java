/*
 * Stand-in for the JFT billing SDK (a billing service, not part of this project): it logs each
 * token request and never takes money, so every status query answers unpaid (0) on the main
 * looper.
 */
package sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.TokenParam;

public class PayUtil {
    public static final int UNPAID = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayUtil(Activity activity, String appId, String key, String vector, String systemName,
                   PayUtilCallBack callBack, boolean debug) {
        Log.i("PayUtil", "init " + systemName + " " + appId);
    }

    public void getToken(TokenParam param, int typeId) {
        Log.i("PayUtil", "getToken type=" + typeId + " " + param);
    }

    public void getPayStatus(final PayGetPayStatusListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayStatus(UNPAID);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
