/*
 * Empties the app's internal and external cache directories by recursive deletion, leaving the two
 * directories themselves in place.
 */
package com.lorleno.util;

import android.content.Context;

import java.io.File;

public class ClearCacheUtil {

    /** Deletes everything in the app's cache directories. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // getExternalCacheDir can return null when shared storage is unavailable, and deleteDir
        // returns at once on null.
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are deleted first, because File.delete fails on a directory that is not
            // empty. For a plain file this call returns immediately.
            deleteDir(file);
            file.delete();
        }
    }
}
