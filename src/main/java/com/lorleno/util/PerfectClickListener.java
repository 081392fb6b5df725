package com.lorleno.util;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a repeat tap on the same view within a second. */
public abstract class PerfectClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private View lastView;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (v != lastView || now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastView = v;
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
