/*
 * Stand-in for the ad SDK's native ad container (the ad SDK is not served by any reachable
 * registry): a plain frame that holds the ad's views.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
