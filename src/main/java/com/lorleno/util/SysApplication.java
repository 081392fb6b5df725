/*
 * Holds one shared registry of activities by key, in insertion order. closeAllActivity finishes
 * each one and then empties the map, so the registry starts fresh for the next flow.
 */
package com.lorleno.util;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Screens of a give or delivery flow, closed together when the flow ends. */
public class SysApplication {
    private static final SysApplication instance = new SysApplication();
    private final Map<String, Activity> activities = new LinkedHashMap<>();

    public static SysApplication getInstance() {
        return instance;
    }

    public void putActivity(String key, Activity activity) {
        // A repeated key replaces the activity stored before it, and only the newer one stays in
        // the map.
        activities.put(key, activity);
    }

    public void closeAllActivity() {
        for (Activity activity : activities.values()) {
            activity.finish();
        }
        activities.clear();
    }
}
