/* Stand-in server (see StubServer): the Mine area's endpoints — own and other users' cards and
 * details, likes, follows, game cards, profile edits, blacklist, remarks, feedback, reports,
 * version check, the share reward and the last known position. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lorleno.stubserver.MessageApi.remove;
import static com.lorleno.stubserver.MessageApi.str;

class MineApi {
    private static final int PAGE = 10;

    static void register(StubServer s) {
        State st = s.state;

        // A user's card: profile, counts, games, post pictures, dolls, groups, follow state.
        s.route("/khuser/profile.json", req -> {
            String me = req.uid();
            JsonObject user = user(st, req.need("other_uid"));
            String uid = str(user, "uid");
            JsonObject r = new JsonObject();
            for (String f : new String[]{"uid", "nickname", "url", "big_url", "summary", "sex", "bei_url", "birthday", "city"}) {
                r.addProperty(f, str(user, f));
            }
            r.addProperty("star", star(str(user, "birthday")));
            int[] c = counts(st, uid);
            r.addProperty("friends", String.valueOf(c[0]));
            r.addProperty("follow", String.valueOf(c[1]));
            r.addProperty("fans", String.valueOf(c[2]));
            r.addProperty("favor", String.valueOf(c[3]));
            r.addProperty("isFollow", followState(st, me, uid));
            r.addProperty("remark", remark(st, me, uid));
            r.addProperty("today_fav", String.valueOf(likesToday(st, me, uid)));
            r.add("games", UserApi.games(st, uid));
            JsonArray images = new JsonArray();
            for (JsonElement e : st.table("blogs")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "uid").equals(uid) || b.has("post_bid") || !b.has("images")) continue;
                for (JsonElement ie : b.getAsJsonArray("images")) {
                    JsonObject img = new JsonObject();
                    img.addProperty("bid", b.get("bid").getAsInt());
                    img.addProperty("url", str(ie.getAsJsonObject(), "o_image"));
                    img.addProperty("url_small", str(ie.getAsJsonObject(), "z_image"));
                    if (images.size() < 4) images.add(img);
                }
            }
            r.addProperty("has_blog", images.size() > 0 ? "1" : "0");
            r.add("images", images);
            JsonArray wawas = new JsonArray();
            for (JsonElement e : st.table("dolls")) {
                JsonObject d = e.getAsJsonObject();
                if (!str(d, "uid").equals(uid) || !str(d, "status").equals("1")) continue;
                JsonObject p = st.find("products", "pid", str(d, "pid"));
                JsonObject w = new JsonObject();
                w.addProperty("id", str(d, "id"));
                w.addProperty("pid", str(d, "pid"));
                w.addProperty("name", p == null ? "" : str(p, "name"));
                w.addProperty("url", p == null ? "" : !str(p, "url").isEmpty() || !p.has("img") || p.getAsJsonArray("img").size() == 0
                        ? str(p, "url") : p.getAsJsonArray("img").get(0).getAsString());
                wawas.add(w);
            }
            r.add("mywawas", wawas);
            JsonArray rooms = new JsonArray();
            for (JsonElement e : st.table("chatgroups")) {
                JsonObject g = e.getAsJsonObject();
                if (!g.has("members") || !contains(g.getAsJsonArray("members"), uid)) continue;
                JsonObject room = new JsonObject();
                room.addProperty("roomid", str(g, "roomid"));
                room.addProperty("name", str(g, "name"));
                room.addProperty("descriptionname", str(g, "group_summary"));
                room.addProperty("num", g.getAsJsonArray("members").size());
                room.addProperty("type", str(g, "uid").equals(uid) ? "0" : "1");
                JsonArray url = new JsonArray();
                if (!str(g, "group_url").isEmpty()) url.add(str(g, "group_url"));
                room.add("url", url);
                rooms.add(room);
            }
            r.add("rooms", rooms);
            return r;
        });

        // A user's details page.
        s.route("/khuser/persional_data.json", req -> {
            String me = req.uid();
            JsonObject user = user(st, req.need("other_uid"));
            JsonObject r = new JsonObject();
            for (String f : new String[]{"uid", "nickname", "url", "summary", "sex", "birthday", "province", "city"}) {
                r.addProperty(f, str(user, f));
            }
            r.addProperty("age", age(str(user, "birthday")));
            r.addProperty("star", star(str(user, "birthday")));
            r.addProperty("remark", remark(st, me, str(user, "uid")));
            return r;
        });

        s.route("/khuser/add_favor.json", req -> {
            String me = req.uid();
            String other = str(user(st, req.need("other_uid")), "uid");
            if (other.equals(me)) throw new StubServer.ApiError("不能给自己点赞哦");
            if (likesToday(st, me, other) > 0) throw new StubServer.ApiError("今天已经赞过TA了，明天再来吧");
            JsonObject row = new JsonObject();
            row.addProperty("uid", me);
            row.addProperty("other_uid", other);
            row.addProperty("day", LocalDate.now().toString());
            row.addProperty("time", System.currentTimeMillis());
            st.table("favors").add(row);
            return new JsonObject();
        });

        // type "0": who liked me; type "1": whom I liked. One row per person, latest like first.
        s.route("/khuser/favor_list.json", req -> {
            String me = req.uid();
            boolean mine = "1".equals(req.param("type"));
            Map<String, JsonObject> people = new LinkedHashMap<>();
            for (int i = st.table("favors").size() - 1; i >= 0; i--) {
                JsonObject f = st.table("favors").get(i).getAsJsonObject();
                String other = mine ? str(f, "uid").equals(me) ? str(f, "other_uid") : null
                        : str(f, "other_uid").equals(me) ? str(f, "uid") : null;
                if (other == null || people.containsKey(other) || st.find("users", "uid", other) == null) continue;
                JsonObject u = st.find("users", "uid", other);
                JsonObject row = new JsonObject();
                row.addProperty("uid", other);
                row.addProperty("nickname", str(u, "nickname"));
                row.addProperty("url", str(u, "url"));
                row.addProperty("sex", "1".equals(str(u, "sex")) ? 1 : 2);
                row.addProperty("age", age(str(u, "birthday")));
                JsonArray games = UserApi.games(st, other);
                row.addProperty("game", games.size() > 0 ? str(games.get(0).getAsJsonObject(), "game") : "");
                row.addProperty("dan", games.size() > 0 ? str(games.get(0).getAsJsonObject(), "dan") : "");
                row.addProperty("ctime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(f.get("time").getAsLong())));
                row.addProperty("favor_me", String.valueOf(likes(st, other, me)));
                row.addProperty("me_favor", String.valueOf(likes(st, me, other)));
                row.addProperty("today_fav", String.valueOf(likesToday(st, me, other)));
                people.put(other, row);
            }
            return MessageApi.page(req, PAGE, new ArrayList<>(people.values()), r -> r);
        });

        // Follow: the answer is the new state "1" followed / "2" each other.
        s.route("/khuser/addfollow.json", req -> {
            String me = req.uid();
            String other = str(user(st, req.need("follow_uid")), "uid");
            if (other.equals(me)) throw new StubServer.ApiError("不能关注自己");
            if (!UserApi.follows(st, me, other)) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", me);
                row.addProperty("follow_uid", other);
                st.table("follows").add(row);
            }
            return followState(st, me, other);
        });

        s.route("/khuser/delfollow.json", req -> {
            String me = req.uid();
            String other = req.need("follow_uid");
            remove(st.table("follows"), r -> me.equals(str(r, "uid")) && other.equals(str(r, "follow_uid")));
            return followState(st, me, other);
        });

        s.route("/khuser/user_game_info.json", req -> {
            req.uid();
            return UserApi.games(st, str(user(st, req.need("other_uid")), "uid"));
        });

        s.route("/khuser/get_game_detail.json", req -> {
            req.uid();
            JsonObject g = userGame(st, req.need("id"));
            JsonObject game = st.find("games", "name", str(g, "game"));
            JsonObject r = new JsonObject();
            r.addProperty("game", str(g, "game"));
            r.addProperty("qu", str(g, "qu"));
            r.addProperty("dan", str(g, "dan"));
            r.addProperty("url", game == null ? "" : str(game, "url"));
            return r;
        });

        s.route("/khuser/edit_game_info.json", req -> {
            JsonObject g = ownGame(st, req.need("ugid"), req.uid());
            JsonObject game = st.find("games", "name", str(g, "game"));
            String qu = req.need("qu"), dan = req.need("dan");
            if (game != null && !contains(game.getAsJsonArray("qu"), qu)) throw new StubServer.ApiError("没有这个区服");
            if (game != null && !contains(game.getAsJsonArray("dan"), dan)) throw new StubServer.ApiError("没有这个段位");
            g.addProperty("qu", qu);
            g.addProperty("dan", dan);
            return new JsonObject();
        });

        s.route("/khuser/del_game_info.json", req -> {
            String me = req.uid();
            JsonObject g = ownGame(st, req.need("id"), me);
            st.table("user_games").remove(g);
            return new JsonObject();
        });

        // Edits the fields sent (nickname, summary, ...) of the signed-in user.
        s.route("/khuser/modify_info.json", req -> {
            JsonObject user = user(st, req.uid());
            if (req.param("nickname") != null) {
                String nick = req.param("nickname").trim();
                if (nick.isEmpty()) throw new StubServer.ApiError("昵称不能为空");
                user.addProperty("nickname", nick);
            }
            for (String f : new String[]{"summary", "sex", "birthday", "province", "city"}) {
                if (req.param(f) != null) user.addProperty(f, req.param(f).trim());
            }
            if (req.param("url") != null) {
                String url = req.param("url");
                if (!url.contains("://")) url = s.base + "/file/" + url;
                user.addProperty("url", url);
                user.addProperty("big_url", url);
            }
            return new JsonObject();
        });

        // The signed-in user's last known position.
        s.route("/khuser/add_addr_info.json", req -> {
            JsonObject user = user(st, req.uid());
            for (String f : new String[]{"longitude", "latitude"}) {
                try {
                    user.addProperty(f, Double.parseDouble(req.need(f)));
                } catch (NumberFormatException e) {
                    throw new StubServer.ApiError("位置信息有误");
                }
            }
            return new JsonObject();
        });

        s.route("/khuser/get_note.json", req -> remark(st, req.uid(), req.need("other_uid")));

        s.route("/khuser/modify_note.json", req -> {
            String me = req.uid();
            String other = str(user(st, req.need("other_uid")), "uid");
            String note = req.param("note") == null ? "" : req.param("note").trim();
            remove(st.table("remarks"), r -> me.equals(str(r, "uid")) && other.equals(str(r, "other_uid")));
            if (!note.isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", me);
                row.addProperty("other_uid", other);
                row.addProperty("note", note);
                st.table("remarks").add(row);
            }
            return note;
        });

        s.route("/khuser/hei_user_list.json", req -> {
            String me = req.uid();
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("blacklist")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "uid").equals(me)) continue;
                JsonObject u = st.find("users", "uid", str(b, "other_uid"));
                if (u == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("uid", str(u, "uid"));
                row.addProperty("nickname", str(u, "nickname"));
                row.addProperty("url", str(u, "url"));
                out.add(row);
            }
            return out;
        });

        s.route("/khuser/get_hei_status.json", req -> blocked(st, req.uid(), req.need("other_uid")) ? "1" : "0");

        // Blocking also drops the follows both ways.
        s.route("/khuser/add_hei.json", req -> {
            String me = req.uid();
            String other = str(user(st, req.need("other_uid")), "uid");
            if (other.equals(me)) throw new StubServer.ApiError("不能拉黑自己");
            if (!blocked(st, me, other)) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", me);
                row.addProperty("other_uid", other);
                st.table("blacklist").add(row);
            }
            remove(st.table("follows"), r -> me.equals(str(r, "uid")) && other.equals(str(r, "follow_uid")));
            remove(st.table("follows"), r -> other.equals(str(r, "uid")) && me.equals(str(r, "follow_uid")));
            return "1";
        });

        s.route("/khuser/del_hei.json", req -> {
            String me = req.uid(), other = req.need("other_uid");
            remove(st.table("blacklist"), r -> me.equals(str(r, "uid")) && other.equals(str(r, "other_uid")));
            return "0";
        });

        s.route("/khuser/yijian.json", req -> {
            String content = req.need("content").trim();
            JsonObject row = new JsonObject();
            row.addProperty("uid", req.uid());
            row.addProperty("content", content);
            row.addProperty("time", System.currentTimeMillis());
            st.table("feedbacks").add(row);
            return new JsonObject();
        });

        s.route("/khuser/report.json", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("uid", req.uid());
            row.addProperty("other_uid", str(user(st, req.need("other_uid")), "uid"));
            row.addProperty("content", req.need("content"));
            row.addProperty("time", System.currentTimeMillis());
            st.table("reports").add(row);
            return new JsonObject();
        });

        // The newest version for the platform sent ("android").
        s.route("/hversion/version.json", req -> {
            for (JsonElement e : st.table("versions")) {
                if (str(e.getAsJsonObject(), "platform").equals(req.need("type"))) return e;
            }
            throw new StubServer.ApiError("没有版本信息");
        });

        // Share reward: the first share of a day gives 10 gold (code 0); later ones answer code 2.
        s.route("/zwwuser/user_share.json", req -> {
            JsonObject user = user(st, req.uid());
            String today = LocalDate.now().toString();
            if (today.equals(str(user, "share_day"))) {
                return new StubServer.Raw(200, "application/json",
                        "{\"code\":2,\"message\":\"今天已经领过分享奖励了\"}".getBytes(StandardCharsets.UTF_8));
            }
            user.addProperty("share_day", today);
            user.addProperty("fee_count", String.valueOf(Integer.parseInt(str(user, "fee_count").isEmpty() ? "0" : str(user, "fee_count")) + 10));
            JsonObject r = new JsonObject();
            r.addProperty("fee_count", str(user, "fee_count"));
            return r;
        });
    }

    static JsonObject user(State st, String uid) throws StubServer.ApiError {
        return st.need("users", "uid", uid, "用户不存在");
    }

    private static JsonObject userGame(State st, String ugid) throws StubServer.ApiError {
        return st.need("user_games", "ugid", ugid, "游戏资料不存在");
    }

    private static JsonObject ownGame(State st, String ugid, String uid) throws StubServer.ApiError {
        JsonObject g = userGame(st, ugid);
        if (!str(g, "uid").equals(uid)) throw new StubServer.ApiError("只能修改自己的游戏资料");
        return g;
    }

    /** friends (following each other), follows, fans, likes received. */
    private static int[] counts(State st, String uid) {
        int[] c = new int[4];
        for (JsonElement e : st.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "uid").equals(uid)) {
                c[1]++;
                if (UserApi.follows(st, str(f, "follow_uid"), uid)) c[0]++;
            }
            if (str(f, "follow_uid").equals(uid)) c[2]++;
        }
        for (JsonElement e : st.table("favors")) {
            if (str(e.getAsJsonObject(), "other_uid").equals(uid)) c[3]++;
        }
        return c;
    }

    /** "0" not followed, "1" followed, "2" following each other. */
    private static String followState(State st, String me, String other) {
        if (!UserApi.follows(st, me, other)) return "0";
        return UserApi.follows(st, other, me) ? "2" : "1";
    }

    private static int likes(State st, String from, String to) {
        int n = 0;
        for (JsonElement e : st.table("favors")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "uid").equals(from) && str(f, "other_uid").equals(to)) n++;
        }
        return n;
    }

    private static int likesToday(State st, String from, String to) {
        int n = 0;
        String today = LocalDate.now().toString();
        for (JsonElement e : st.table("favors")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "uid").equals(from) && str(f, "other_uid").equals(to) && str(f, "day").equals(today)) n++;
        }
        return n;
    }

    private static String remark(State st, String me, String other) {
        for (JsonElement e : st.table("remarks")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "uid").equals(me) && str(r, "other_uid").equals(other)) return str(r, "note");
        }
        return "";
    }

    private static boolean blocked(State st, String me, String other) {
        for (JsonElement e : st.table("blacklist")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "uid").equals(me) && str(b, "other_uid").equals(other)) return true;
        }
        return false;
    }


    private static boolean contains(JsonArray list, String value) {
        return MessageApi.has(list, value);
    }

    /** Age in whole years from "yyyy-MM-dd", or "" when unknown. */
    static String age(String birthday) {
        if (birthday.length() < 10) return "";
        LocalDate b = LocalDate.parse(birthday.substring(0, 10));
        return String.valueOf(java.time.Period.between(b, LocalDate.now()).getYears());
    }

    /** The star sign of "yyyy-MM-dd", or "" when unknown. */
    static String star(String birthday) {
        if (birthday.length() < 10) return "";
        int m = Integer.parseInt(birthday.substring(5, 7)), d = Integer.parseInt(birthday.substring(8, 10));
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] start = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return d < start[m - 1] ? names[m - 1] : names[m];
    }
}
