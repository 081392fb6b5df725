// Stand-in for com.hyphenate.chat.EMClient (Hyphenate chat SDK): local sign-in; the chat data stays on this device.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private SharedPreferences prefs;
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Restores the user signed in before, with the conversations kept for them. */
    public void init(Context context, EMOptions options) {
        prefs = context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
        chatManager.init(context);
        currentUser = prefs.getString("user", null);
        chatManager.load(currentUser);
    }

    /**
     * The password is ignored and the callback runs at once on the calling thread, whereas the SDK
     * checks the credentials with its server and answers asynchronously.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(101, "invalid user name");
            return;
        }
        currentUser = username;
        if (prefs != null) prefs.edit().putString("user", username).apply();
        chatManager.load(username);
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (prefs != null) prefs.edit().remove("user").apply();
        chatManager.load(null);
        callback.onSuccess();
    }

    public boolean updateCurrentUserNick(String nickname) {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
