package com.lorleno.util;

import android.content.Context;
import android.view.View;

public class SetViewSizeUtil {

    /** Measures and lays out a view that is not on screen at the screen's size, so it can be drawn. */
    public static void layoutView(View v, Context context) {
        int width = MethodUtils.getWindowWidth(context);
        int height = MethodUtils.getWindowHeight(context);
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }
}
