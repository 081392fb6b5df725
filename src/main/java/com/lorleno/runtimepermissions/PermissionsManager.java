/*
 * Holds one shared instance. requestAllManifestPermissionsIfNecessary collects the declared
 * permissions not yet granted, calls onGranted at once when there are none, or queues the action
 * and asks the system. The Activity must pass its permission results to notifyPermissionsChange,
 * which answers every queued action with the first denied permission, or onGranted, and then
 * empties the queue.
 */
package com.lorleno.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Asks at run time for the manifest's permissions that are not granted yet. */
public class PermissionsManager {
    private static final PermissionsManager instance = new PermissionsManager();
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The stack trace is printed and missing stays empty, so the action is told onGranted.
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pendingActions.add(action);
        // The request code is always 1, and notifyPermissionsChange takes none, so which results
        // to forward is the caller's choice.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    /** Passes the system's answer on to the waiting actions. */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        // Empty arrays return early without clearing, so queued actions wait for a later call.
        if (permissions.length == 0 || results.length == 0) {
            return;
        }
        String denied = null;
        // Stops at the first denial: for permissions A and B with results granted and denied,
        // denied becomes B and every queued action gets onDenied(B).
        for (int i = 0; i < permissions.length && denied == null; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
            }
        }
        for (PermissionsResultAction action : pendingActions) {
            if (denied == null) {
                action.onGranted();
            } else {
                action.onDenied(denied);
            }
        }
        pendingActions.clear();
    }
}
