/*
 * Stand-in for the JFT billing SDK's status listener (the billing SDK is not part of this
 * project); tag 1 means paid.
 */
package sdk.pay.listener;

public interface PayGetPayStatusListener {
    void onPayStatus(int tag);
}
