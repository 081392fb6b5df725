// Stand-in for com.hyphenate.chat.EMChatManager (Hyphenate chat SDK): the signed-in user's conversations, from the
// messages of every user of this device, kept in memory and in SharedPreferences. A one-to-one message is in the
// sender's and the receiver's conversation; a group or room message is in that group's or room's conversation for
// each user who has opened it.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private SharedPreferences prefs;
    private String user;

    void init(Context context) {
        prefs = context.getSharedPreferences("em_chat", Context.MODE_PRIVATE);
    }

    /** Replaces the conversations in memory with this user's (none for null). */
    synchronized void load(String user) {
        this.user = user;
        conversations.clear();
        if (prefs == null || user == null) return;
        Set<String> opened = opened();
        for (EMMessage m : stored()) {
            if (m.chatType == EMMessage.ChatType.Chat ? user.equals(m.from) || user.equals(m.to) : opened.contains(m.to)) {
                add(m);
            }
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** A group or room conversation created here holds the messages sent to it on this device. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation c = conversations.get(id);
        if (c == null && createIfNotExists) {
            c = new EMConversation(id, type);
            conversations.put(id, c);
            if (type != EMConversation.EMConversationType.Chat && prefs != null && user != null) {
                for (EMMessage m : stored()) {
                    if (m.chatType != EMMessage.ChatType.Chat && id.equals(m.to)) c.messages.add(m);
                }
                Set<String> opened = opened();
                opened.add(id);
                prefs.edit().putStringSet("opened_" + user, opened).apply();
            }
        }
        return c;
    }

    /** Stores the message in its conversation, on this device. */
    public synchronized void sendMessage(EMMessage message) {
        add(message);
        if (prefs == null || user == null) return;
        try {
            JSONObject attributes = new JSONObject();
            for (Map.Entry<String, String> a : message.attributes.entrySet()) attributes.put(a.getKey(), a.getValue());
            JSONArray arr = new JSONArray(prefs.getString("msgs", "[]"));
            arr.put(new JSONObject().put("id", message.msgId).put("from", message.from).put("to", message.to)
                    .put("time", message.msgTime).put("type", message.chatType.name())
                    .put("text", message.body.getMessage()).put("attrs", attributes));
            prefs.edit().putString("msgs", arr.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Set<String> opened() {
        return new HashSet<>(prefs.getStringSet("opened_" + user, new HashSet<String>()));
    }

    private List<EMMessage> stored() {
        List<EMMessage> out = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(prefs.getString("msgs", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                EMMessage m = new EMMessage();
                m.msgId = o.getString("id");
                m.from = o.optString("from", null);
                m.to = o.getString("to");
                m.msgTime = o.getLong("time");
                m.chatType = EMMessage.ChatType.valueOf(o.getString("type"));
                m.body = new EMTextMessageBody(o.getString("text"));
                JSONObject attributes = o.getJSONObject("attrs");
                for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    m.attributes.put(key, attributes.getString(key));
                }
                out.add(m);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Files the message under the other user (one-to-one) or its group or room. */
    private void add(EMMessage m) {
        EMConversation.EMConversationType type = m.chatType == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat
                : m.chatType == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
        String id = type == EMConversation.EMConversationType.Chat && m.to.equals(user) ? m.from : m.to;
        EMConversation c = conversations.get(id);
        if (c == null) {
            c = new EMConversation(id, type);
            conversations.put(id, c);
        }
        c.messages.add(m);
    }
}
