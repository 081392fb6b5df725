/*
 * Reads system bar sizes in pixels. It reports whether the framework config shows a navigation
 * bar, the navigation bar height from the platform dimension, and the action bar height from the
 * theme attribute.
 */
package com.lorleno.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class SystemBarUtils {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the platform has no such resource, which then reads as no
        // navigation bar.
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // The attribute holds a packed dimension, converted to pixels with the display
            // metrics.
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
