/*
 * Lets a claw-machine screen be closed by swiping right from its left edge. dispatchTouchEvent
 * sees every touch before the views do, remembers a press that starts near the edge, and calls
 * onBackPressed on release if the finger moved far enough.
 */
package com.lorleno.ui.wawa.dragbackactivity;

import android.view.MotionEvent;

import com.lorleno.base.WawaBaseActivity;

/** A claw-machine screen that closes when swiped right from its left edge. */
public class DragBackActivity extends WawaBaseActivity {
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 20 dp in pixels: at density 3, a press must start within 60 px of the left edge.
        float edge = 20 * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX() < edge ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // On a 1080 px wide window, the release must be more than 360 px to the right of
                // the press.
                if (downX >= 0 && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3) {
                    downX = -1;
                    onBackPressed();
                    return true;
                }
                downX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
