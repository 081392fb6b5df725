/*
 * Shares one Gson instance across callers instead of building one per use.
 */
package com.lorleno.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
