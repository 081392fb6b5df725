package com.lorleno.util;

import android.content.Context;
import android.widget.PopupWindow;

/** Holds the bottom popup the screens open one at a time (change background, choose, delete...). */
public class ChangebgUtil {
    public static PopupWindow popupWindow;

    /** Closes the popup and lets it go when owner built it, so a destroyed screen is not kept. */
    public static void release(Context owner) {
        if (popupWindow != null && popupWindow.getContentView() != null
                && popupWindow.getContentView().getContext() == owner) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
