/*
 * Reads and writes boolean, int and string values in the private "lorleno" SharedPreferences file
 * of the application context. The file is looked up on each call; Android caches it, so every
 * lookup returns the same object.
 */
package com.lorleno.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorleno.app.LorleNoApplication;

/** The app's settings and flags, in one SharedPreferences file of the app context. */
public class SharedPreferencesUtils {

    private static SharedPreferences prefs() {
        return LorleNoApplication.getAppContext().getSharedPreferences("lorleno", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanData(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBooleanShareData(String key, boolean value) {
        // apply updates the in-memory values at once, so the next get sees them, and writes to
        // disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntShareData(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putIntShareData(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** null when nothing is stored */
    public static String getShareData(String key) {
        // A null default makes an absent key distinguishable from an empty string.
        return prefs().getString(key, null);
    }

    public static void putShareData(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
