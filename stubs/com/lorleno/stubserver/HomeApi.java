/* Stand-in server (see StubServer): the endpoints of one area of the app. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static com.lorleno.stubserver.MessageApi.has;
import static com.lorleno.stubserver.MessageApi.page;
import static com.lorleno.stubserver.MessageApi.remove;
import static com.lorleno.stubserver.MessageApi.rows;
import static com.lorleno.stubserver.MessageApi.str;

/**
 * The home tab: recommended users, my team-up card and the recruits, groups, chat rooms, the home
 * filters, search, and the claw-machine strip of the home page.
 * Tables: chatgroups {roomid, uid (owner), name, group_url, group_summary, num (capacity), game, qu,
 * members [uid], applies [uid]}, chatrooms {crid, name, url, last_record, members [uid]},
 * heis {hid, uid, game, qu, dan, time} (running team-ups), machines, banners {url},
 * chat_records {uid, to_uid, chat_detail, time}.
 */
class HomeApi {

    static void register(StubServer s) {
        State st = s.state;

        s.route("/khhome/home_user.json", req -> {
            String me = req.uid();
            List<JsonObject> users = rows(st, "users", u -> !me.equals(str(u, "uid")));
            return page(req, 20, users, u -> userRow(st, me, u));
        });

        s.route("/khhome/home_group.json", req -> {
            String me = req.uid();
            return page(req, 10, rows(st, "chatgroups", g -> true), g -> groupRow(g, me));
        });

        s.route("/khhei/get_khei_user_list.json", req -> {
            String me = req.uid();
            List<JsonObject> heis = rows(st, "heis", h -> !me.equals(str(h, "uid")));
            heis.sort((a, b) -> Long.compare(b.get("hid").getAsLong(), a.get("hid").getAsLong()));
            JsonObject res = page(req, 10, heis, h -> {
                JsonObject r = userRow(st, me, st.find("users", "uid", str(h, "uid")));
                r.addProperty("hid", h.get("hid").getAsInt());
                r.addProperty("game", str(h, "game"));
                r.addProperty("duan", str(h, "dan"));
                return r;
            });
            res.addProperty("pageCount", Integer.parseInt(res.get("pageCount").getAsString()));
            return res;
        });

        s.route("/khhei/home_to_hei.json", req -> {
            String me = req.uid();
            JsonObject card = new JsonObject();
            JsonObject game = null;
            for (JsonElement e : UserApi.games(st, me)) game = e.getAsJsonObject();
            card.addProperty("game", game == null ? "" : str(game, "game"));
            card.addProperty("qu", game == null ? "" : str(game, "qu"));
            card.addProperty("dan", game == null ? "" : str(game, "dan"));
            card.addProperty("url", game == null ? "" : str(game, "url"));
            card.addProperty("type", st.find("heis", "uid", me) == null ? "0" : "1");
            return card;
        });

        s.route("/khhei/start_hei.json", req -> {
            String me = req.uid();
            if (st.find("heis", "uid", me) != null) throw new StubServer.ApiError("你已经发起了开黑");
            String game = req.param("game");
            if (game == null || game.isEmpty()) throw new StubServer.ApiError("请先设置游戏");
            JsonObject h = new JsonObject();
            h.addProperty("hid", st.nextId("heis", "hid"));
            h.addProperty("uid", me);
            h.addProperty("game", game);
            h.addProperty("qu", req.param("qu"));
            h.addProperty("dan", req.param("dan"));
            h.addProperty("time", System.currentTimeMillis());
            st.table("heis").add(h);
            return h;
        });

        s.route("/zwwpromachine/page_profile.json", req -> {
            req.uid();
            JsonObject res = new JsonObject();
            res.add("rst", st.table("machines"));
            return res;
        });

        s.route("/zwwpromachine/page_banner.json", req -> {
            req.uid();
            JsonArray urls = new JsonArray();
            for (JsonObject b : rows(st, "banners", b -> true)) urls.add(str(b, "url"));
            JsonObject res = new JsonObject();
            res.add("url", urls);
            return res;
        });

        s.route("/khchat/get_chatrom_list_level.json", req -> {
            String me = req.uid();
            List<JsonObject> rooms = rows(st, "chatrooms", r -> true);
            rooms.sort((a, b) -> b.getAsJsonArray("members").size() - a.getAsJsonArray("members").size());
            JsonArray out = new JsonArray();
            for (JsonObject r : rooms) {
                JsonArray members = r.getAsJsonArray("members");
                JsonObject o = new JsonObject();
                o.addProperty("crid", str(r, "crid"));
                o.addProperty("name", str(r, "name"));
                o.addProperty("url", str(r, "url"));
                o.addProperty("user_num", String.valueOf(members.size()));
                o.addProperty("last_record", str(r, "last_record"));
                o.addProperty("is_room_member", has(members, me) ? "1" : "0");
                JsonArray users = new JsonArray();
                for (JsonElement m : members) {
                    JsonObject u = st.find("users", "uid", m.getAsString());
                    JsonObject x = new JsonObject();
                    x.addProperty("url", str(u, "url"));
                    users.add(x);
                }
                o.add("users", users);
                out.add(o);
            }
            return out;
        });

        s.route("/khchat/deal_chatroom_members.json", req -> {
            String me = req.uid();
            JsonObject room = st.need("chatrooms", "crid", req.need("groupid"), "聊天室不存在");
            JsonArray members = room.getAsJsonArray("members");
            if ("1".equals(req.param("type"))) {
                remove(members, me);
            } else if (!has(members, me)) {
                members.add(me);
            }
            return room;
        });

        s.route("/khhome/search1.json", req -> {
            String me = req.uid();
            String sex = req.param("sex"), game = req.param("game"), qu = req.param("qu"), dan = req.param("dan");
            List<JsonObject> users = rows(st, "users", u -> {
                if (me.equals(str(u, "uid"))) return false;
                if (!any(sex) && !"0".equals(sex) && !sex.equals(str(u, "sex"))) return false;
                if (any(game) && any(qu) && any(dan)) return true;
                for (JsonElement e : UserApi.games(st, str(u, "uid"))) {
                    JsonObject g = e.getAsJsonObject();
                    if ((any(game) || game.equals(str(g, "game"))) && (any(qu) || qu.equals(str(g, "qu")))
                            && (any(dan) || dan.equals(str(g, "dan")))) return true;
                }
                return false;
            });
            return page(req, 10, users, u -> {
                JsonObject r = userRow(st, me, u);
                r.addProperty("datatype", "0");
                return r;
            });
        });

        s.route("/khchat/sai_chatgroup1.json", req -> {
            String me = req.uid();
            String num = req.param("people_num"), game = req.param("game"), qu = req.param("qu");
            List<JsonObject> groups = rows(st, "chatgroups", g -> (any(num) || "0".equals(num) || num.equals(str(g, "num")))
                    && (any(game) || game.equals(str(g, "game"))) && (any(qu) || qu.equals(str(g, "qu"))));
            return page(req, 10, groups, g -> {
                JsonObject r = new JsonObject();
                // a room row's chat button talks to the group's owner
                r.addProperty("uid", str(g, "uid"));
                r.addProperty("nickname", str(g, "name"));
                r.addProperty("summary", str(g, "group_summary"));
                r.addProperty("age", g.getAsJsonArray("members").size() + "/" + str(g, "num"));
                r.addProperty("url", str(g, "group_url"));
                r.addProperty("sex", 0);
                r.addProperty("isFollow", UserApi.follows(st, me, str(g, "uid")) ? "1" : "0");
                r.addProperty("datatype", "1");
                return r;
            });
        });

        s.route("/khchat/get_chatgroup_detail.json", req -> {
            String me = req.uid();
            JsonObject g = MessageApi.group(st, req.need("groupid"));
            JsonArray members = g.getAsJsonArray("members");
            JsonObject r = new JsonObject();
            for (String f : new String[]{"name", "group_url", "group_summary", "num", "game", "qu"}) r.addProperty(f, str(g, f));
            r.addProperty("people_num", String.valueOf(members.size()));
            r.addProperty("is_room_member", has(members, me) ? "2" : has(g.getAsJsonArray("applies"), me) ? "0"
                    : members.size() >= Integer.parseInt(str(g, "num")) ? "3" : "1");
            r.addProperty("isFangZhu", me.equals(str(g, "uid")) ? "0" : "1");
            r.addProperty("game_url", str(st.find("games", "name", str(g, "game")), "url"));
            r.addProperty("fangZhu_url", str(st.find("users", "uid", str(g, "uid")), "url"));
            JsonArray users = new JsonArray();
            for (JsonElement m : members) {
                JsonObject u = st.find("users", "uid", m.getAsString());
                JsonObject x = new JsonObject();
                for (String f : new String[]{"uid", "url", "nickname"}) x.addProperty(f, str(u, f));
                users.add(x);
            }
            r.add("users", users);
            return r;
        });

        s.route("/khchat/add_chatgroup_members.json", req -> {
            req.uid();
            JsonObject g = MessageApi.group(st, req.need("groupid"));
            JsonArray members = g.getAsJsonArray("members");
            for (String uid : req.need("uids").split("[,#]")) {
                if (has(members, uid)) continue;
                if (st.find("users", "uid", uid) == null) throw new StubServer.ApiError("用户不存在");
                if (members.size() >= Integer.parseInt(str(g, "num"))) throw new StubServer.ApiError("群已满");
                members.add(uid);
                remove(g.getAsJsonArray("applies"), uid);
            }
            return g;
        });

        s.route("/search/global_search.json", req -> search(st, req, false));
        s.route("/search/vertical_search.json", req -> search(st, req, true));
    }

    /** Search by keyword; vertical = only among the people I follow, my groups, their posts and my records. */
    private static Object search(State st, StubServer.Request req, boolean vertical) throws StubServer.ApiError {
        String me = req.uid();
        String key = req.need("keywords");
        String type = req.param("type") == null ? "0" : req.param("type");
        List<String> mine = new ArrayList<>();
        for (JsonElement e : st.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (me.equals(str(f, "uid"))) mine.add(str(f, "follow_uid"));
        }
        List<JsonObject> users = rows(st, "users", u -> !me.equals(str(u, "uid"))
                && (str(u, "nickname").contains(key) || str(u, "uid").equals(key)) && (!vertical || mine.contains(str(u, "uid"))));
        List<JsonObject> groups = rows(st, "chatgroups", g -> (str(g, "name").contains(key) || str(g, "group_summary").contains(key))
                && (!vertical || has(g.getAsJsonArray("members"), me)));
        mine.add(me);
        List<JsonObject> blogs = rows(st, "blogs", b -> !b.has("post_bid") && str(b, "content").contains(key)
                && (!vertical || mine.contains(str(b, "uid"))));
        List<JsonObject> records = rows(st, "chat_records", r -> me.equals(str(r, "uid")) && str(r, "chat_detail").contains(key));
        Function<JsonObject, JsonObject> user = u -> {
            JsonObject r = new JsonObject();
            for (String f : new String[]{"uid", "url", "nickname", "summary"}) r.addProperty(f, str(u, f));
            return r;
        };
        Function<JsonObject, JsonObject> group = g -> {
            JsonObject r = new JsonObject();
            for (String f : new String[]{"roomid", "name", "group_summary", "group_url"}) r.addProperty(f, str(g, f));
            r.addProperty("num", String.valueOf(g.getAsJsonArray("members").size()));
            return r;
        };
        Function<JsonObject, JsonObject> blog = b -> DynamicApi.row(st, me, b);
        Function<JsonObject, JsonObject> record = c -> {
            JsonObject u = st.find("users", "uid", str(c, "to_uid"));
            JsonObject r = new JsonObject();
            r.addProperty("to_uid", str(c, "to_uid"));
            r.addProperty("to_url", str(u, "url"));
            r.addProperty("to_nickname", str(u, "nickname"));
            r.addProperty("time_str", DynamicApi.time(c));
            r.addProperty("chat_detail", str(c, "chat_detail"));
            return r;
        };
        switch (type) {
            case "1":
                return page(req, 10, users, user);
            case "2":
                return page(req, 10, groups, group);
            case "3":
                return page(req, 10, blogs, blog);
            case "5":
                return page(req, 10, records, record);
        }
        JsonObject res = new JsonObject();
        res.addProperty("people_num", String.valueOf(users.size()));
        res.addProperty("chatroom_num", String.valueOf(groups.size()));
        res.addProperty("blog_num", String.valueOf(blogs.size()));
        res.addProperty("chat_num", String.valueOf(records.size()));
        if ("0".equals(type)) {
            res.add("peoples", first(users, user));
            res.add("chatrooms", first(groups, group));
            res.add("blogs", first(blogs, blog));
            res.add("rcords", first(records, record));
        }
        return res;
    }

    private static JsonArray first(List<JsonObject> rows, Function<JsonObject, JsonObject> m) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size() && i < 3; i++) out.add(m.apply(rows.get(i)));
        return out;
    }

    private static JsonObject userRow(State st, String me, JsonObject u) {
        JsonObject r = new JsonObject();
        for (String f : new String[]{"uid", "nickname", "summary", "url"}) r.addProperty(f, str(u, f));
        r.addProperty("age", MineApi.age(str(u, "birthday")));
        r.addProperty("sex", any(str(u, "sex")) ? 0 : Integer.parseInt(str(u, "sex")));
        r.addProperty("isFollow", UserApi.follows(st, me, str(u, "uid")) ? "1" : "0");
        return r;
    }

    private static JsonObject groupRow(JsonObject g, String me) {
        JsonObject r = new JsonObject();
        for (String f : new String[]{"roomid", "name", "group_url", "group_summary"}) r.addProperty(f, str(g, f));
        r.addProperty("num", String.valueOf(g.getAsJsonArray("members").size()));
        r.addProperty("show_apply", has(g.getAsJsonArray("members"), me) ? "2" : has(g.getAsJsonArray("applies"), me) ? "0" : "1");
        return r;
    }

    /** An unset filter: missing, empty or "全部". */
    private static boolean any(String v) {
        return v == null || v.isEmpty() || v.equals("全部");
    }
}
