/*
 * Stand-in for the JBY billing SDK's result listener (the billing SDK is not part of this project).
 */
package com.fanwei.jubaosdk.common.core;

public interface OnPayResultListener {
    void onSuccess(Integer code, String msg, String payId);

    void onFailed(Integer code, String msg, String payId);
}
