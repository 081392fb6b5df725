/*
 * Writes info-level log lines under one tag. String.valueOf turns a null message into the text
 * "null".
 */
package com.lorleno.util;

import android.util.Log;

public class LogUtils {
    public static void i(String msg) {
        Log.i("lorleno", String.valueOf(msg));
    }
}
