package com.lorleno.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorleno.model.User;
import com.lorleno.util.GsonUtils;

/**
 * Keeps the signed-in user and the signed-in flag across restarts (SharedPreferences, JSON).
 */
public class LocalStore {
    private final SharedPreferences prefs;
    private User user;

    LocalStore(Context context) {
        prefs = context.getSharedPreferences("lorleno_user", Context.MODE_PRIVATE);
    }

    /** The stored user; an empty one before anyone signed in. */
    public User getUserData() {
        if (user == null) {
            String json = prefs.getString("user", null);
            user = json == null ? new User() : GsonUtils.getInstance().fromJson(json, User.class);
        }
        return user;
    }

    /** Stores the user. A profile stored again for the same uid without a token keeps the session token. */
    public void storeUserData(User newUser) {
        User old = getUserData();
        if (newUser.getToken() == null && newUser.getUid() != null && newUser.getUid().equals(old.getUid())) {
            newUser.setToken(old.getToken());
        }
        user = newUser;
        prefs.edit().putString("user", GsonUtils.getInstance().toJson(newUser)).apply();
    }

    public void setLoginIn(boolean login) {
        prefs.edit().putBoolean("login", login).apply();
    }

    public boolean getLogin() {
        return prefs.getBoolean("login", false);
    }
}
