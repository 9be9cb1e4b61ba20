package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK code needs no R class of its own; 0 when none has the name.
 */
public class MCHInflaterUtils {
    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getControl(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
