/*
 * Detects the soft keyboard from every global layout of an activity's root view. It compares the
 * root view's height with the visible window frame and treats a gap above a quarter of that height
 * as an open keyboard. It keeps the last state and notifies listeners only when the state changes,
 * passing the gap as the keyboard height on opening.
 */
package com.lorleno.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/** Tells when the soft keyboard opens (with its height) or closes, from the root view's visible frame. */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Listeners are notified in the order they were added.
     */
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Example: a 2000 px root and a 1200 px visible frame give 800, above 500, so the keyboard
        // counts as open; a 60 px status bar gap stays below the threshold.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        boolean open = heightDiff > activityRootView.getRootView().getHeight() / 4;
        // Only transitions notify: further layouts while the keyboard stays open call nothing.
        if (open && !isSoftKeyboardOpened) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (!open && isSoftKeyboardOpened) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
