/*
 * Holds small helpers used by screens. They check a server JSON reply for success, show a short
 * toast, read the screen size in pixels, convert dp to px and weight text length.
 */
package com.lorleno.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class MethodUtils {

    /** True when the server answered code 0; otherwise shows the server's message. */
    public static boolean isNetDataSuccess(String json, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws JSONException when code is missing or not a number, which lands in the
            // catch and returns false without a toast.
            if (jsonObject.getInt("code") == 0) {
                return true;
            }
            // optString yields an empty string when message is absent, so an empty toast is shown.
            MyToast(context, jsonObject.optString("message"));
        } catch (JSONException e) {
            LogUtils.i("isNetDataSuccess: " + e.getMessage());
        }
        return false;
    }

    public static void MyToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Weighted width of the text, counted as in the profile editors' dealEditTextData: a Chinese
     * character counts 3, a letter or digit 1, anything else 0.
     */
    public static int textWidth(String s) {
        int count = 0;
        // Matches one character in the common CJK range. Each char is tested alone, so each half
        // of a surrogate pair counts 0.
        String Reg = "^[\u4E00-\u9FA5]{1}$";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.toString(c).matches(Reg)) {
                count += 3;
            } else if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0'
                    && c <= '9') {
                count++;
            }
        }
        // Example: "ab中1" gives 1 + 1 + 3 + 1 = 6.
        return count;
    }
}
