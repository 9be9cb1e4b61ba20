/*
 * Stand-in for the JFT billing SDK's callback (the billing SDK is not part of this project).
 */
package sdk.pay.listener;

public interface PayUtilCallBack {
    void onPayException(String msg);
}
