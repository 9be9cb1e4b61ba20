/*
 * Stand-in for the ad SDK's native ad load listener (the ad SDK is not served by any reachable
 * registry).
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError error);
}
