// Stand-in for com.umeng.message.PushAgent (Umeng push): keeps the device's aliases in SharedPreferences; with no
// push server here each alias call succeeds locally.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push_alias", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        prefs.edit().putString(type, alias).apply();
        callback.onMessage(true, "alias " + alias + " added");
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        prefs.edit().remove(type).apply();
        callback.onMessage(true, "alias " + alias + " removed");
    }
}
