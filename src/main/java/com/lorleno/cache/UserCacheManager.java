package com.lorleno.cache;

import android.content.Context;
import android.text.TextUtils;

import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/** Nickname and avatar of chat users, kept on this device under their chat id. */
public class UserCacheManager {

    public static void save(String userId, String nickName, String avatarUrl) {
        Map<String, String> user = new HashMap<>();
        user.put("nickname", nickName);
        user.put("avatar", avatarUrl);
        LorleNoApplication.getAppContext().getSharedPreferences("user_cache", Context.MODE_PRIVATE)
                .edit().putString(userId, GsonUtils.getInstance().toJson(user)).apply();
    }

    /** The nickname kept for this chat id, else the id itself. */
    public static String getName(String userId) {
        String user = LorleNoApplication.getAppContext().getSharedPreferences("user_cache", Context.MODE_PRIVATE)
                .getString(userId, null);
        String nickname = user == null ? null : (String) GsonUtils.getInstance().fromJson(user, Map.class).get("nickname");
        return TextUtils.isEmpty(nickname) ? userId : nickname;
    }
}
