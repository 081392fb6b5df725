package com.lorleno.util;

import android.widget.PopupWindow;

/** Holds the bottom popup the screens open one at a time (change background, choose, delete...). */
public class ChangebgUtil {
    public static PopupWindow popupWindow;
}
