/*
 * Thin wrappers that pass tag and message straight to android.util.Log.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

public class MCLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
