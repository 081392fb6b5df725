// Stand-in for com.hyphenate.chat.EMChatManager (Hyphenate chat SDK): the signed-in user's conversations, kept in
// memory and in SharedPreferences on this device.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private SharedPreferences prefs;
    private String user;

    void init(Context context) {
        prefs = context.getSharedPreferences("em_chat", Context.MODE_PRIVATE);
    }

    /** Replaces the conversations in memory with those stored for this user (none for null). */
    synchronized void load(String user) {
        this.user = user;
        conversations.clear();
        if (prefs == null || user == null) return;
        try {
            JSONArray arr = new JSONArray(prefs.getString("msgs_" + user, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                EMMessage m = new EMMessage();
                m.msgId = o.getString("id");
                m.from = o.optString("from", null);
                m.to = o.getString("to");
                m.msgTime = o.getLong("time");
                m.chatType = EMMessage.ChatType.valueOf(o.getString("type"));
                m.body = new EMTextMessageBody(o.getString("text"));
                add(m);
            }
        } catch (JSONException e) {
            conversations.clear();
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation c = conversations.get(id);
        if (c == null && createIfNotExists) {
            c = new EMConversation(id, type);
            conversations.put(id, c);
        }
        return c;
    }

    /** Stores the message in its conversation, on this device. */
    public synchronized void sendMessage(EMMessage message) {
        add(message);
        if (prefs == null || user == null) return;
        try {
            JSONArray arr = new JSONArray(prefs.getString("msgs_" + user, "[]"));
            arr.put(new JSONObject().put("id", message.msgId).put("from", message.from).put("to", message.to)
                    .put("time", message.msgTime).put("type", message.chatType.name())
                    .put("text", message.body.getMessage()));
            prefs.edit().putString("msgs_" + user, arr.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void add(EMMessage m) {
        EMConversation.EMConversationType type = m.chatType == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat
                : m.chatType == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
        getConversation(m.to, type, true).messages.add(m);
    }
}
