/* Stand-in server (see StubServer): the endpoints of one area of the app. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.lorleno.stubserver.MessageApi.newest;
import static com.lorleno.stubserver.MessageApi.page;
import static com.lorleno.stubserver.MessageApi.str;
import static com.lorleno.stubserver.MessageApi.time;

/**
 * My dolls: the stored dolls (the "dolls" rows of WawaApi with status "1", owned by uid), catch
 * records, giving to a friend (the row's uid changes; a "gives" row is kept), delivery to an
 * address (one doll alone costs POSTAGE gold, taken from the user's fee_count; a "posts" row per
 * doll and the doll's post_status "0"), the address book and invite codes.
 * Tables (besides users, dolls, products, gives, posts, fee_msgs): addresses {id (int), uid,
 * nickname, phone, province, city, area, detail, type (1 default, 0 other)}; users rows also get
 * input_code (the invite code the user entered) and invite_by (its owner's uid).
 */
class DollApi {
    /** Gold charged for shipping a single doll; two or more ship free. */
    static final int POSTAGE = 10;
    static final int INVITE_GOLD = 60;
    static final int INVITE_MAX = 100;

    static void register(StubServer s) {
        State st = s.state;

        // A user's caught dolls, newest first; other_uid (else the user) is whose.
        s.route("/zwwstorage/mywawa_list.json", req -> {
            String owner = req.param("other_uid");
            return dollList(st, owner == null || owner.isEmpty() ? req.uid() : owner, false);
        });
        // My dolls still stored (neither applied for nor shipped): the ones I can give or ship.
        s.route("/zwwstorage/mywawa_wfh_list.json", req -> dollList(st, req.uid(), true));

        // Every turn I played, caught or not.
        s.route("/zwwuser/collar_record.json", req -> {
            String me = req.uid();
            return page(req, 10, newest(st, "dolls", r -> me.equals(str(r, "catch_uid"))), d -> {
                JsonObject p = product(st, str(d, "pid"));
                JsonObject r = new JsonObject();
                r.addProperty("pid", str(d, "pid"));
                r.addProperty("name", str(p, "name"));
                r.addProperty("url", picture(p));
                r.addProperty("time", time(d.get("time").getAsLong()));
                r.addProperty("status", str(d, "status"));
                return r;
            });
        });

        // Gifts I sent (type "1") and got (type "0").
        s.route("/zwwgive/userGiveList.json", req -> {
            String me = req.uid();
            return page(req, 10, newest(st, "gives", g -> me.equals(str(g, "fuid")) || me.equals(str(g, "tuid"))), g -> {
                JsonObject from = st.find("users", "uid", str(g, "fuid"));
                JsonObject to = st.find("users", "uid", str(g, "tuid"));
                JsonObject r = new JsonObject();
                for (String f : new String[]{"id", "fuid", "tuid", "pid", "name", "my_pid"}) r.addProperty(f, str(g, f));
                r.addProperty("f_nickname", str(from, "nickname"));
                r.addProperty("f_url", str(from, "url"));
                r.addProperty("t_nickname", str(to, "nickname"));
                r.addProperty("t_url", str(to, "url"));
                r.addProperty("time_str", time(g.get("time").getAsLong()));
                r.addProperty("type", me.equals(str(g, "fuid")) ? "1" : "0");
                return r;
            });
        });

        // Gives my stored dolls (mypids: doll ids joined by "#") to another user.
        s.route("/zwwgive/insertgive.json", req -> {
            String me = req.uid();
            if (!me.equals(req.need("fuid"))) throw new StubServer.ApiError("只能赠送自己的娃娃");
            JsonObject to = MineApi.user(st, req.need("tuid"));
            if (me.equals(str(to, "uid"))) throw new StubServer.ApiError("不能送给自己");
            for (JsonObject d : storedDolls(st, me, req.need("mypids"))) {
                d.addProperty("uid", str(to, "uid"));
                JsonObject g = new JsonObject();
                g.addProperty("id", st.nextId("gives", "id"));
                g.addProperty("fuid", me);
                g.addProperty("tuid", str(to, "uid"));
                g.addProperty("pid", str(d, "pid"));
                g.addProperty("name", str(product(st, str(d, "pid")), "name"));
                g.addProperty("my_pid", str(d, "id"));
                g.addProperty("time", System.currentTimeMillis());
                st.table("gives").add(g);
            }
            return new JsonObject();
        });

        // Before shipping: my addresses (the default first) and the dolls to ship with their postage.
        s.route("/zwwpost/postpre.json", req -> {
            String me = req.uid();
            JsonArray address = new JsonArray();
            for (JsonObject a : addresses(st, me)) address.add(addressRow(a));
            JsonArray products = new JsonArray();
            if (req.param("mypids") != null) {
                List<JsonObject> dolls = storedDolls(st, me, req.param("mypids"));
                for (JsonObject d : dolls) {
                    JsonObject p = product(st, str(d, "pid"));
                    JsonObject r = new JsonObject();
                    r.addProperty("img", picture(p));
                    r.addProperty("name", str(p, "name"));
                    r.addProperty("time_str", time(d.get("time").getAsLong()));
                    r.addProperty("postage", String.valueOf(dolls.size() == 1 ? POSTAGE : 0));
                    products.add(r);
                }
            }
            JsonObject r = new JsonObject();
            r.add("address", address);
            r.add("products", products);
            return r;
        });

        // Ships dolls to an address: one doll alone costs POSTAGE gold.
        s.route("/zwwpost/addpost.json", req -> {
            String me = req.uid();
            JsonObject a = ownAddress(st, me, req.need("aid"));
            List<JsonObject> dolls = storedDolls(st, me, req.need("mypids"));
            if (dolls.size() == 1) {
                JsonObject user = st.find("users", "uid", me);
                int gold = gold(user);
                if (gold < POSTAGE) throw new StubServer.ApiError("余额不足以扣除邮费，请进行充值");
                addGold(st, user, -POSTAGE, "发货邮费");
            }
            for (JsonObject d : dolls) {
                d.addProperty("post_status", "0");
                JsonObject p = product(st, str(d, "pid"));
                JsonObject post = new JsonObject();
                post.addProperty("id", st.nextId("posts", "id"));
                post.addProperty("pid", str(d, "pid"));
                post.addProperty("uid", me);
                post.addProperty("my_pid", str(d, "id"));
                post.addProperty("aid", a.get("id").getAsInt());
                post.addProperty("pid_name", str(p, "name"));
                post.addProperty("pid_pic", picture(p));
                post.addProperty("pstatus", 0);
                post.addProperty("time", System.currentTimeMillis());
                st.table("posts").add(post);
            }
            return new JsonObject();
        });

        s.route("/zwwaddr/userAddrList.json", req -> {
            List<JsonObject> mine = addresses(st, req.uid());
            return page(req, 20, mine, DollApi::addressRow);
        });

        s.route("/zwwaddr/insertaddr.json", req -> {
            String me = req.uid();
            JsonObject a = new JsonObject();
            a.addProperty("id", Integer.parseInt(st.nextId("addresses", "id")));
            a.addProperty("uid", me);
            fill(a, req);
            int type = "1".equals(req.param("type")) ? 1 : 0;
            if (type == 1) clearDefault(st, me);
            a.addProperty("type", type);
            st.table("addresses").add(a);
            return addressRow(a);
        });

        s.route("/zwwaddr/editAddrInfo.json", req -> {
            JsonObject a = ownAddress(st, req.uid(), req.need("id"));
            fill(a, req);
            return addressRow(a);
        });

        s.route("/zwwaddr/delAddr.json", req -> {
            st.table("addresses").remove(ownAddress(st, req.uid(), req.need("id")));
            return new JsonObject();
        });

        s.route("/zwwaddr/changeDefault.json", req -> {
            String me = req.uid();
            JsonObject a = ownAddress(st, me, req.need("id"));
            clearDefault(st, me);
            a.addProperty("type", 1);
            return addressRow(a);
        });

        s.route("/zwwuser/invite_code.json", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("code", inviteCode(req.uid()));
            return r;
        });

        // Whether I already entered someone's invite code (status "1") and which.
        s.route("/zwwuser/code_input.json", req -> {
            JsonObject user = st.find("users", "uid", req.uid());
            JsonObject r = new JsonObject();
            r.addProperty("status", str(user, "input_code").isEmpty() ? "0" : "1");
            r.addProperty("code", str(user, "input_code"));
            return r;
        });

        // Entering a friend's code gives both INVITE_GOLD gold; an inviter is paid for INVITE_MAX at most.
        s.route("/zwwuser/input_code.json", req -> {
            String me = req.uid();
            JsonObject user = st.find("users", "uid", me);
            if (!str(user, "input_code").isEmpty()) throw new StubServer.ApiError("你已经输入过邀请码了");
            String code = req.need("code").trim().toUpperCase();
            JsonObject inviter = null;
            for (JsonElement e : st.table("users")) {
                if (inviteCode(str(e.getAsJsonObject(), "uid")).equals(code)) inviter = e.getAsJsonObject();
            }
            if (inviter == null) throw new StubServer.ApiError("邀请码不存在");
            if (me.equals(str(inviter, "uid"))) throw new StubServer.ApiError("不能输入自己的邀请码");
            int invited = 0;
            for (JsonElement e : st.table("users")) {
                if (str(inviter, "uid").equals(str(e.getAsJsonObject(), "invite_by"))) invited++;
            }
            user.addProperty("input_code", code);
            user.addProperty("invite_by", str(inviter, "uid"));
            addGold(st, user, INVITE_GOLD, "输入邀请码奖励");
            if (invited < INVITE_MAX) addGold(st, inviter, INVITE_GOLD, "邀请好友奖励");
            return new JsonObject();
        });
    }

    /** The dolls uid owns (caught ones), newest first; stored: only those not applied for nor shipped. */
    private static JsonArray dollList(State st, String uid, boolean stored) {
        JsonArray out = new JsonArray();
        for (JsonObject d : newest(st, "dolls", r -> uid.equals(str(r, "uid")) && "1".equals(str(r, "status"))
                && (!stored || "2".equals(str(r, "post_status"))))) {
            JsonObject p = product(st, str(d, "pid"));
            JsonObject r = new JsonObject();
            r.addProperty("id", str(d, "id"));
            r.addProperty("pid", str(d, "pid"));
            r.addProperty("name", str(p, "name"));
            r.addProperty("url", picture(p));
            r.addProperty("time_str", time(d.get("time").getAsLong()));
            r.addProperty("post_status", str(d, "post_status"));
            out.add(r);
        }
        return out;
    }

    /** The dolls of ids ("#"-joined) when every one is uid's and still stored. */
    private static List<JsonObject> storedDolls(State st, String uid, String ids) throws StubServer.ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split("#")) {
            JsonObject d = st.find("dolls", "id", id);
            if (d == null || !uid.equals(str(d, "uid")) || !"1".equals(str(d, "status"))
                    || !"2".equals(str(d, "post_status")) || out.contains(d)) {
                throw new StubServer.ApiError("娃娃不存在或已发货");
            }
            out.add(d);
        }
        return out;
    }

    private static JsonObject product(State st, String pid) {
        return st.find("products", "pid", pid);
    }

    /** A prize's picture: its url, else its first image. */
    private static String picture(JsonObject p) {
        if (p == null) return "";
        if (!str(p, "url").isEmpty() || !p.has("img") || p.getAsJsonArray("img").size() == 0) return str(p, "url");
        return p.getAsJsonArray("img").get(0).getAsString();
    }

    /** uid's addresses, the default one first. */
    private static List<JsonObject> addresses(State st, String uid) {
        List<JsonObject> out = MessageApi.rows(st, "addresses", a -> uid.equals(str(a, "uid")));
        out.sort((a, b) -> Integer.compare(b.get("type").getAsInt(), a.get("type").getAsInt()));
        return out;
    }

    private static JsonObject ownAddress(State st, String uid, String id) throws StubServer.ApiError {
        JsonObject a = st.find("addresses", "id", id);
        if (a == null || !uid.equals(str(a, "uid"))) throw new StubServer.ApiError("地址不存在");
        return a;
    }

    private static void fill(JsonObject a, StubServer.Request req) throws StubServer.ApiError {
        for (String f : new String[]{"nickname", "phone", "province", "city", "area", "detail"}) {
            a.addProperty(f, req.need(f).trim());
        }
        if (str(a, "phone").length() < 11) throw new StubServer.ApiError("手机号填写有误");
    }

    private static void clearDefault(State st, String uid) {
        for (JsonObject a : addresses(st, uid)) a.addProperty("type", 0);
    }

    private static JsonObject addressRow(JsonObject a) {
        JsonObject r = new JsonObject();
        r.addProperty("id", a.get("id").getAsInt());
        for (String f : new String[]{"nickname", "phone", "province", "city", "area", "detail"}) r.addProperty(f, str(a, f));
        r.addProperty("type", a.get("type").getAsInt());
        return r;
    }

    /** A user's invite code: the uid in base 36, upper case. */
    private static String inviteCode(String uid) {
        return Long.toString(Long.parseLong(uid), 36).toUpperCase();
    }

    private static int gold(JsonObject user) {
        String g = str(user, "fee_count");
        return g.isEmpty() ? 0 : Integer.parseInt(g);
    }

    /** Changes a user's gold and notes it in the gold messages (fee_msgs). */
    private static void addGold(State st, JsonObject user, int number, String info) {
        user.addProperty("fee_count", String.valueOf(gold(user) + number));
        JsonObject m = new JsonObject();
        m.addProperty("id", st.nextId("fee_msgs", "id"));
        m.addProperty("uid", str(user, "uid"));
        m.addProperty("info", info);
        m.addProperty("type", number < 0 ? 0 : 1);
        m.addProperty("number", String.valueOf(Math.abs(number)));
        m.addProperty("time", System.currentTimeMillis());
        st.table("fee_msgs").add(m);
    }
}
