/* Stand-in server (see StubServer): the endpoints of one area of the app. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The messages tab: contacts (friends = mutual follows, follows, fans), my groups, group
 * management (create, edit, members, quit, do-not-disturb), chat rooms, news, gold messages, doll
 * gifts and delivery reminders.
 * Tables (besides users, follows, chatgroups, chatrooms): chatgroups rows also get open_type and
 * disturb [uid]; news {aid, title, content, time, i_show_tpl, images [url]}; fee_msgs {id, uid,
 * info, type (0 spent, 1 got), number, time}; gives {id, fuid, tuid, name, time}; posts {pid,
 * uid, pid_name, pid_pic, pstatus, time} (dolls sent out to the user).
 */
class MessageApi {

    static void register(StubServer s) {
        State st = s.state;

        s.route("/khuser/get_friend_user_list.json", req -> users(st, follows(st, other(req), true, true)));
        s.route("/khuser/get_follow_user_list.json", req -> users(st, follows(st, other(req), true, false)));
        s.route("/khuser/get_fans_user_list.json", req -> {
            List<JsonObject> fans = new ArrayList<>();
            for (JsonElement e : users(st, follows(st, other(req), false, true))) fans.add(e.getAsJsonObject());
            return page(req, 10, fans, u -> u);
        });

        // Fans I don't follow back yet.
        s.route("/khuser/msg_unread_num.json", req -> {
            String me = req.uid();
            int n = 0;
            for (String fan : follows(st, me, false, true)) if (!UserApi.follows(st, me, fan)) n++;
            return String.valueOf(n);
        });

        s.route("/khchat/get_user_chatgroup_list.json", req -> {
            String uid = req.need("uid");
            JsonArray created = new JsonArray(), joined = new JsonArray();
            for (JsonObject g : rows(st, "chatgroups", g -> has(g.getAsJsonArray("members"), uid))) {
                JsonObject r = new JsonObject();
                r.addProperty("roomid", str(g, "roomid"));
                r.addProperty("name", str(g, "name"));
                r.addProperty("descriptionname", str(g, "group_summary"));
                r.addProperty("group_url", str(g, "group_url"));
                (uid.equals(str(g, "uid")) ? created : joined).add(r);
            }
            JsonObject res = new JsonObject();
            res.add("0", created);
            res.add("1", joined);
            return res;
        });

        s.route("/khchat/create_chatgroup.json", req -> {
            String me = req.uid();
            String name = req.need("name").trim();
            if (name.isEmpty()) throw new StubServer.ApiError("请填写群名称");
            JsonObject g = new JsonObject();
            g.addProperty("roomid", st.nextId("chatgroups", "roomid"));
            g.addProperty("uid", me);
            g.addProperty("name", name);
            g.addProperty("group_url", imageUrl(s, req.param("url")));
            g.addProperty("group_summary", req.param("summary") == null ? "" : req.param("summary"));
            g.addProperty("num", "50");
            g.addProperty("open_type", "1".equals(req.param("open_type")) ? "1" : "0");
            JsonArray members = new JsonArray();
            members.add(me);
            if (req.param("uids") != null) {
                for (String uid : req.param("uids").split("#")) {
                    if (st.find("users", "uid", uid) != null && !has(members, uid)) members.add(uid);
                }
            }
            g.add("members", members);
            g.add("applies", new JsonArray());
            st.table("chatgroups").add(g);
            return str(g, "roomid");
        });

        s.route("/khchat/update_chatgroup.json", req -> {
            JsonObject g = ownGroup(st, req);
            if (req.param("url") != null) g.addProperty("group_url", imageUrl(s, req.param("url")));
            if (req.param("name") != null) {
                if (req.param("name").trim().isEmpty()) throw new StubServer.ApiError("请填写群名称");
                g.addProperty("name", req.param("name").trim());
            }
            if (req.param("summary") != null) g.addProperty("group_summary", req.param("summary"));
            return "1";
        });

        s.route("/khchat/apply_join.json", req -> {
            String me = req.uid();
            JsonObject g = group(st, req.need("groupid"));
            if (has(g.getAsJsonArray("members"), me)) throw new StubServer.ApiError("您已经是群成员了");
            if ("1".equals(str(g, "open_type"))) throw new StubServer.ApiError("该群只能邀请加入");
            if (!has(g.getAsJsonArray("applies"), me)) g.getAsJsonArray("applies").add(me);
            return "0";
        });

        s.route("/khchat/get_chatgroup_members.json", req -> members(st, group(st, req.need("groupid")).getAsJsonArray("members")));

        s.route("/khchat/ti_chatgroup_members.json", req -> {
            String me = req.uid();
            JsonObject g = ownGroup(st, req);
            for (String uid : req.need("uids").split("[#,]")) {
                if (!uid.equals(me)) remove(g.getAsJsonArray("members"), uid);
            }
            return "1";
        });

        // Quitting: the owner's quit dissolves the group.
        s.route("/khchat/delete_chatgroup_members.json", req -> {
            String me = req.uid();
            JsonObject g = group(st, req.need("groupid"));
            if (!has(g.getAsJsonArray("members"), me)) throw new StubServer.ApiError("您不是群成员");
            if (me.equals(str(g, "uid"))) {
                st.table("chatgroups").remove(g);
            } else {
                remove(g.getAsJsonArray("members"), me);
            }
            return "1";
        });

        s.route("/khchat/get_user_troupble.json", req -> {
            JsonObject g = group(st, req.need("groupid"));
            return g.has("disturb") && has(g.getAsJsonArray("disturb"), req.uid()) ? "1" : "0";
        });

        s.route("/khchat/update_user_trouble_chatgroup.json", req -> {
            String me = req.uid();
            JsonObject g = group(st, req.need("groupid"));
            if (!g.has("disturb")) g.add("disturb", new JsonArray());
            remove(g.getAsJsonArray("disturb"), me);
            if ("1".equals(req.need("status"))) g.getAsJsonArray("disturb").add(me);
            return req.param("status");
        });

        s.route("/khchat/get_chatroom_detail.json", req -> {
            JsonObject room = room(st, req.need("groupid"));
            JsonObject r = new JsonObject();
            r.addProperty("name", str(room, "name"));
            r.addProperty("summary", str(room, "summary"));
            r.addProperty("people_num", String.valueOf(room.getAsJsonArray("members").size()));
            r.add("users", members(st, room.getAsJsonArray("members")));
            return r;
        });

        s.route("/khchat/get_chatrom_members.json", req -> members(st, room(st, req.need("groupid")).getAsJsonArray("members")));

        // The latest of each kind of message, for the messages tab.
        s.route("/khchat/get_chat_log.json", req -> {
            String me = req.uid();
            JsonObject r = new JsonObject();
            List<JsonObject> news = news(st);
            r.addProperty("news", news.isEmpty() ? "" : str(news.get(0), "title"));
            List<JsonObject> fees = mine(st, "fee_msgs", "uid", me);
            r.addProperty("gold", fees.isEmpty() ? "" : str(fees.get(0), "info"));
            List<JsonObject> gives = mine(st, "gives", "tuid", me);
            r.addProperty("wawa", gives.isEmpty() ? "" : str(st.find("users", "uid", str(gives.get(0), "fuid")), "nickname")
                    + "赠送你一只" + str(gives.get(0), "name"));
            List<JsonObject> posts = mine(st, "posts", "uid", me);
            r.addProperty("deliver", posts.isEmpty() ? "" : str(posts.get(0), "pid_name") + (posts.get(0).get("pstatus").getAsInt() == 1 ? "已发货" : "待发货"));
            int invites = LorlenoApi.newInvites(st, me);
            r.addProperty("lorleno", invites == 0 ? "" : invites + "条新的开黑邀请");
            return r;
        });

        s.route("/khblog/get_article_list.json", req -> page(req, 10, news(st), n -> {
            JsonObject r = new JsonObject();
            r.addProperty("aid", str(n, "aid"));
            r.addProperty("title", str(n, "title"));
            r.addProperty("time_str", time(n.get("time").getAsLong()));
            r.addProperty("i_show_tpl", str(n, "i_show_tpl"));
            JsonArray images = new JsonArray();
            for (JsonElement e : n.getAsJsonArray("images")) {
                JsonObject img = new JsonObject();
                img.addProperty("z_image", e.getAsString());
                img.addProperty("o_image", e.getAsString());
                images.add(img);
            }
            r.add("images", images);
            return r;
        }));

        s.route("/khblog/article_detail.json", req -> {
            JsonObject n = st.need("news", "aid", req.need("aid"), "文章不存在");
            JsonObject r = new JsonObject();
            r.addProperty("title", str(n, "title"));
            r.addProperty("content", str(n, "content"));
            r.addProperty("time_str", time(n.get("time").getAsLong()));
            return r;
        });

        s.route("/zwwbill/fee_list.json", req -> page(req, 10, mine(st, "fee_msgs", "uid", req.uid()), f -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", str(f, "id"));
            r.addProperty("info", str(f, "info"));
            r.addProperty("type", f.get("type").getAsInt());
            r.addProperty("number", str(f, "number"));
            r.addProperty("ctime_str", time(f.get("time").getAsLong()));
            return r;
        }));

        s.route("/zwwbill/delFeeMsg.json", req -> {
            JsonObject f = st.find("fee_msgs", "id", req.need("id"));
            if (f == null || !str(f, "uid").equals(req.uid())) throw new StubServer.ApiError("消息不存在");
            st.table("fee_msgs").remove(f);
            return "1";
        });

        s.route("/zwwgive/GiveListByFuid.json", req -> page(req, 10, mine(st, "gives", "tuid", req.uid()), g -> {
            JsonObject from = st.find("users", "uid", str(g, "fuid"));
            JsonObject r = new JsonObject();
            r.addProperty("fuid", str(g, "fuid"));
            r.addProperty("tuid", str(g, "tuid"));
            r.addProperty("type", "0");
            r.addProperty("f_nickname", str(from, "nickname"));
            r.addProperty("f_url", str(from, "url"));
            r.addProperty("name", str(g, "name"));
            r.addProperty("time_str", time(g.get("time").getAsLong()));
            return r;
        }));

        s.route("/zwwpost/userPostList.json", req -> page(req, 10, mine(st, "posts", "uid", req.uid()), p -> {
            JsonObject r = new JsonObject();
            r.addProperty("pid", str(p, "pid"));
            r.addProperty("pid_name", str(p, "pid_name"));
            r.addProperty("pid_pic", str(p, "pid_pic"));
            r.addProperty("pstatus", p.get("pstatus").getAsInt());
            r.addProperty("time_str", time(p.get("time").getAsLong()));
            return r;
        }));

        // Chat records (chat_records, which the chat-record search reads): each sent message is kept; a group's are listed oldest first.
        s.route("/khchat/add_chat_log.json", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("uid", req.uid());
            r.addProperty("to_uid", req.need("to_uid"));
            r.addProperty("chat_detail", req.need("chat_detail"));
            r.addProperty("time", System.currentTimeMillis());
            st.table("chat_records").add(r);
            return "1";
        });

        s.route("/khchat/get_talk_record.json", req -> {
            req.uid();
            String to = req.need("groupid");
            JsonArray out = new JsonArray();
            for (JsonObject c : rows(st, "chat_records", c -> to.equals(str(c, "to_uid")))) {
                JsonObject r = new JsonObject();
                r.addProperty("uid", str(c, "uid"));
                r.addProperty("chat_detail", str(c, "chat_detail"));
                r.addProperty("time_str", time(c.get("time").getAsLong()));
                out.add(r);
            }
            return out;
        });
    }

    /** Whose contacts: "other_uid", else the signed-in user. */
    private static String other(StubServer.Request req) throws StubServer.ApiError {
        String other = req.param("other_uid");
        return other == null || other.isEmpty() ? req.uid() : other;
    }

    /** Uids uid follows (following) and/or who follow uid (followed); both: friends. */
    private static List<String> follows(State st, String uid, boolean following, boolean followed) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : st.table("users")) {
            String u = str(e.getAsJsonObject(), "uid");
            if (u.equals(uid)) continue;
            if ((!following || UserApi.follows(st, uid, u)) && (!followed || UserApi.follows(st, u, uid))
                    && (following || followed)) out.add(u);
        }
        return out;
    }

    private static JsonArray users(State st, List<String> uids) {
        JsonArray out = new JsonArray();
        for (String uid : uids) {
            JsonObject u = st.find("users", "uid", uid);
            JsonObject r = new JsonObject();
            for (String f : new String[]{"uid", "url", "nickname", "summary"}) r.addProperty(f, str(u, f));
            out.add(r);
        }
        return out;
    }

    private static JsonArray members(State st, JsonArray uids) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : uids) list.add(e.getAsString());
        return users(st, list);
    }

    static JsonObject group(State st, String id) throws StubServer.ApiError {
        return st.need("chatgroups", "roomid", id, "群不存在");
    }

    private static JsonObject ownGroup(State st, StubServer.Request req) throws StubServer.ApiError {
        JsonObject g = group(st, req.need("groupid"));
        if (!req.uid().equals(str(g, "uid"))) throw new StubServer.ApiError("只有群主可以操作");
        return g;
    }

    private static JsonObject room(State st, String id) throws StubServer.ApiError {
        return st.need("chatrooms", "crid", id, "聊天室不存在");
    }

    /** The group image from the "url" param: the upload answers [{"key":..}] or a plain url. */
    private static String imageUrl(StubServer s, String url) {
        if (url == null || url.isEmpty()) return "";
        if (!url.startsWith("[")) return url;
        JsonArray ups = new JsonParser().parse(url).getAsJsonArray();
        return ups.size() == 0 ? "" : DynamicApi.fileUrl(s, ups.get(0).getAsJsonObject().get("key").getAsString());
    }

    private static List<JsonObject> news(State st) {
        return newest(st, "news", n -> true);
    }

    /** A user's rows of a table, newest first. */
    private static List<JsonObject> mine(State st, String table, String field, String uid) {
        return newest(st, table, r -> uid.equals(str(r, field)));
    }

    /** The rows of a table that keep passes, newest ("time") first. */
    static List<JsonObject> newest(State st, String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = rows(st, table, keep);
        out.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return out;
    }

    static List<JsonObject> rows(State st, String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table)) {
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** One page ("page", from 1) of size rows: {page, pageCount, rst}. */
    static JsonObject page(StubServer.Request req, int size, List<JsonObject> rows, Function<JsonObject, JsonObject> map) throws StubServer.ApiError {
        int p;
        try {
            p = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError("页码错误");
        }
        if (p < 1) throw new StubServer.ApiError("页码错误");
        JsonArray rst = new JsonArray();
        for (int i = (p - 1) * size; i < rows.size() && i < p * size; i++) rst.add(map.apply(rows.get(i)));
        JsonObject res = new JsonObject();
        res.addProperty("page", String.valueOf(p));
        res.addProperty("pageCount", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
        res.add("rst", rst);
        return res;
    }

    static String time(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    static boolean has(JsonArray list, String v) {
        for (JsonElement e : list) if (e.getAsString().equals(v)) return true;
        return false;
    }

    static void remove(JsonArray list, String v) {
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).getAsString().equals(v)) list.remove(i);
    }

    /** Removes the rows gone picks out; whether there were any. */
    static boolean remove(JsonArray rows, Predicate<JsonObject> gone) {
        boolean any = false;
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (gone.test(it.next().getAsJsonObject())) {
                it.remove();
                any = true;
            }
        }
        return any;
    }

    static String str(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }
}
