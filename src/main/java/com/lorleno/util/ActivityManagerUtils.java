/*
 * Keeps one shared list of live activities, in creation order, through the activity lifecycle
 * callbacks. onActivityCreated appends each activity and onActivityDestroyed removes it.
 * closeAllActivity finishes every entry except index 0, which is the oldest activity still alive.
 */
package com.lorleno.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Tracks the open screens (registered by the Application); closeAllActivity goes back to the first one. */
public class ActivityManagerUtils implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManagerUtils instance = new ActivityManagerUtils();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtils getInstance() {
        return instance;
    }

    /** Finishes every open screen above the bottom one (the main tabs). */
    public void closeAllActivity() {
        // Walks from the newest entry down to index 1. finish only schedules destruction, so
        // removal happens later in onActivityDestroyed and does not disturb this loop. With one
        // activity or none, nothing is finished.
        for (int i = activities.size() - 1; i > 0; i--) {
            activities.get(i).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
