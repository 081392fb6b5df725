package com.lorleno.runtimepermissions;

/** Told whether the permissions asked for were all granted, or which one was denied. */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
