/* Stand-in server (see StubServer): the endpoints of one area of the app. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.lorleno.stubserver.MessageApi.newest;
import static com.lorleno.stubserver.MessageApi.page;
import static com.lorleno.stubserver.MessageApi.rows;
import static com.lorleno.stubserver.MessageApi.str;
import static com.lorleno.stubserver.MessageApi.time;

/**
 * Team-ups (kaihei): the ones I started, the invites I got, who joined one, and the games a user
 * has not added yet (for the team-up game settings).
 * A running team-up (heis {hid, uid, game, qu, dan, time}) invites every other user who plays its
 * game. Each invite gets a row when first listed: hei_invites {hlid, hid, uid (inviter), to_uid,
 * show_opt ("0" new, "4" agreed, "6" expired), deleted, time, agree_time}.
 */
class LorlenoApi {

    static void register(StubServer s) {
        State st = s.state;

        s.route("/khhei/get_hei_user_list.json", req -> {
            String me = req.uid();
            List<JsonObject> heis = newest(st, "heis", h -> me.equals(str(h, "uid")));
            return page(req, 10, heis, h -> {
                JsonObject r = row(st, h, me);
                r.addProperty("user_num", String.valueOf(agreed(st, str(h, "hid")).size()));
                return r;
            });
        });

        s.route("/khhei/get_bei_hei_user_list.json", req -> {
            String me = req.uid();
            List<JsonObject> invites = invites(st, me);
            JsonObject res = page(req, 10, invites, i -> {
                JsonObject h = st.find("heis", "hid", str(i, "hid"));
                JsonObject r = row(st, h, str(i, "uid"));
                JsonObject from = st.find("users", "uid", str(i, "uid"));
                r.addProperty("hlid", str(i, "hlid"));
                r.addProperty("hid", str(i, "hid"));
                r.addProperty("content", str(from, "nickname") + "#邀请你一起开黑：" + str(i, "game") + " " + str(i, "qu") + " " + str(i, "dan") + "#");
                r.addProperty("show_opt", str(i, "show_opt"));
                r.addProperty("time_str", time(i.get("time").getAsLong()));
                r.addProperty("sort_type", "0");
                return r;
            });
            if (res.getAsJsonArray("rst").size() > 0) res.getAsJsonArray("rst").get(0).getAsJsonObject().addProperty("sort_type", "1");
            return res;
        });

        // Opening an invite agrees to it.
        s.route("/khhei/get_hei_detail.json", req -> {
            JsonObject i = invite(st, req);
            if ("6".equals(str(i, "show_opt"))) throw new StubServer.ApiError("该开黑已过期");
            if (!"4".equals(str(i, "show_opt"))) {
                i.addProperty("show_opt", "4");
                i.addProperty("agree_time", System.currentTimeMillis());
            }
            return row(st, st.find("heis", "hid", str(i, "hid")), str(i, "uid"));
        });

        s.route("/khhei/del_hlid.json", req -> {
            invite(st, req).addProperty("deleted", true);
            return "1";
        });

        // getGameInfoRemain: the games the user has not added yet.
        s.route("/khuser/get_game_info.json", req -> {
            String me = req.uid();
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("games")) {
                String name = str(e.getAsJsonObject(), "name");
                if (dan(st, me, name) != null) continue;
                JsonObject r = new JsonObject();
                r.addProperty("name", name);
                out.add(r);
            }
            return out;
        });

        // Who agreed to a team-up; sort 1/2 time, 3/4 dan, 5/6 sex, 7/8 age (odd ascending).
        s.route("/khhei/get_user_list.json", req -> {
            JsonObject h = st.need("heis", "hid", req.need("hid"), "开黑不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject i : agreed(st, str(h, "hid"))) {
                JsonObject u = st.find("users", "uid", str(i, "to_uid"));
                JsonObject r = new JsonObject();
                for (String f : new String[]{"uid", "url", "nickname", "sex"}) r.addProperty(f, str(u, f));
                String birthday = str(u, "birthday");
                r.addProperty("age", MineApi.age(birthday));
                r.addProperty("dan", dan(st, str(u, "uid"), str(h, "game")));
                r.addProperty("time", i.get("agree_time").getAsLong());
                r.addProperty("time_str", time(i.get("agree_time").getAsLong()));
                list.add(r);
            }
            String sort = req.param("sort") == null ? "1" : req.param("sort");
            int code;
            try {
                code = Integer.parseInt(sort);
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError("排序错误");
            }
            if (code < 1 || code > 8) throw new StubServer.ApiError("排序错误");
            List<String> dans = new ArrayList<>();
            JsonObject game = st.find("games", "name", str(h, "game"));
            if (game != null) for (JsonElement e : game.getAsJsonArray("dan")) dans.add(e.getAsString());
            Comparator<JsonObject> by;
            if (code <= 2) by = Comparator.comparingLong(r -> r.get("time").getAsLong());
            else if (code <= 4) by = Comparator.comparingInt(r -> dans.indexOf(str(r, "dan")));
            else if (code <= 6) by = Comparator.comparing(r -> str(r, "sex"));
            else by = Comparator.comparing(r -> str(r, "age"));
            list.sort(code % 2 == 1 ? by : by.reversed());
            JsonObject res = page(req, 10, list, r -> r);
            res.addProperty("number", String.valueOf(list.size()));
            return res;
        });
    }

    /** The count of new invites, for the messages tab. */
    static int newInvites(State st, String me) {
        int n = 0;
        for (JsonObject i : invites(st, me)) if ("0".equals(str(i, "show_opt"))) n++;
        return n;
    }

    /** My invites, newest first: adds a row for each team-up of my games, marks ended ones expired. */
    private static List<JsonObject> invites(State st, String me) {
        for (JsonElement e : st.table("heis")) {
            JsonObject h = e.getAsJsonObject();
            if (me.equals(str(h, "uid")) || dan(st, me, str(h, "game")) == null) continue;
            if (!rows(st, "hei_invites", i -> str(i, "hid").equals(str(h, "hid")) && me.equals(str(i, "to_uid"))).isEmpty()) continue;
            JsonObject i = new JsonObject();
            i.addProperty("hlid", st.nextId("hei_invites", "hlid"));
            i.addProperty("hid", str(h, "hid"));
            i.addProperty("uid", str(h, "uid"));
            i.addProperty("to_uid", me);
            i.addProperty("game", str(h, "game"));
            i.addProperty("qu", str(h, "qu"));
            i.addProperty("dan", str(h, "dan"));
            i.addProperty("show_opt", "0");
            i.addProperty("deleted", false);
            i.addProperty("time", h.get("time").getAsLong());
            st.table("hei_invites").add(i);
        }
        List<JsonObject> out = newest(st, "hei_invites", i -> me.equals(str(i, "to_uid")) && !i.get("deleted").getAsBoolean());
        for (JsonObject i : out) {
            if (st.find("heis", "hid", str(i, "hid")) == null) i.addProperty("show_opt", "6");
        }
        return out;
    }

    private static JsonObject invite(State st, StubServer.Request req) throws StubServer.ApiError {
        JsonObject i = st.find("hei_invites", "hlid", req.need("hlid"));
        if (i == null || !req.uid().equals(str(i, "to_uid")) || i.get("deleted").getAsBoolean()) {
            throw new StubServer.ApiError("邀请不存在");
        }
        return i;
    }

    private static List<JsonObject> agreed(State st, String hid) {
        return rows(st, "hei_invites", i -> hid.equals(str(i, "hid")) && "4".equals(str(i, "show_opt")));
    }

    /** The user's dan in a game, or null when the user doesn't play it. */
    private static String dan(State st, String uid, String game) {
        for (JsonObject g : rows(st, "user_games", g -> uid.equals(str(g, "uid")) && game.equals(str(g, "game")))) {
            return str(g, "dan");
        }
        return null;
    }

    /** A team-up row: its game and the given user's avatar and name. */
    private static JsonObject row(State st, JsonObject h, String uid) {
        JsonObject u = st.find("users", "uid", uid);
        JsonObject r = new JsonObject();
        r.addProperty("hid", str(h, "hid"));
        r.addProperty("uid", uid);
        r.addProperty("nickname", str(u, "nickname"));
        r.addProperty("url", str(u, "url"));
        for (String f : new String[]{"game", "qu", "dan"}) r.addProperty(f, str(h, f));
        r.addProperty("time_str", h == null ? "" : time(h.get("time").getAsLong()));
        return r;
    }
}
