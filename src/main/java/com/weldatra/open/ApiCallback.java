package com.weldatra.open;

/**
 * Pay result callback; the game sets mJBYPayCallback before it starts a JBY payment.
 * code is "0" when paid and "-1" when not.
 */
public abstract class ApiCallback {
    public static ApiCallback mJBYPayCallback;

    public abstract void onResult(String code, String msg);
}
