/* Stand-in server (see StubServer): the endpoints of one area of the app. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.lorleno.stubserver.MessageApi.page;
import static com.lorleno.stubserver.MessageApi.str;

/**
 * The claw machines: the game room (a plain stand-in for the machines' game server: a turn starts
 * and charges gold, moves are taken, a drop yields a catch or a miss), its viewers and barrage,
 * catch records and top catchers, prize details, top-up and the gold bills.
 * Tables (besides users, machines, fee_msgs, shared with other areas):
 * products {pid, name, info, url, img [url], price (the prize's worth in gold)};
 * dolls {id, uid (owner now; a gift changes it), catch_uid (who played), mid, pid,
 *   status ("1" caught, "0" missed), post_status ("2" stored, "0" delivery applied, "1" shipped),
 *   time (ms), video_url (the turn's recording key, "" when none)} — one row per drop; a user's
 *   dolls are the rows with uid = the user and status "1";
 * machines rows also get, while played: player (uid), turn_end (ms), moves; watchers {mid, uid};
 * tips {mid, nickname, info, time (s)} (the barrage); orders {order_id, uid, money, pay_type, paid}.
 */
class WawaApi {
    /** A turn lasts 30 s on the app's timer; the machine is held a little longer for the drop. */
    private static final long TURN_MS = 40000;
    /** After a miss the player keeps the machine while the "再来一局" popup counts 10 s. */
    private static final long AGAIN_MS = 12000;
    /** The claw moves on a 5 x 5 grid from (0, 0); the prize lies at (2, 2) unless the machine says. */
    private static final int GRID = 4;

    static void register(StubServer s) {
        State st = s.state;

        // Entering the room: the viewer is counted, the balance and the server time (seconds) answered.
        s.route("/zwwuser/user_into.json", req -> {
            JsonObject m = machine(st, req.need("mid"));
            JsonObject me = MineApi.user(st, req.uid());
            watch(st, str(m, "mid"), req.uid());
            JsonObject r = new JsonObject();
            r.addProperty("uid", req.uid());
            r.addProperty("mid", str(m, "mid"));
            r.addProperty("nickname", str(me, "nickname"));
            r.addProperty("url", str(me, "url"));
            r.addProperty("fee", fee(me) + "");
            r.addProperty("count", watchers(st, str(m, "mid")).size() + "");
            r.addProperty("time_str", System.currentTimeMillis() / 1000 + "");
            return r;
        });

        // Who plays: status "1" free, else the player's uid, nickname and picture.
        s.route("/zwwmachine/machine_status.json", req -> {
            JsonObject m = machine(st, req.need("mid"));
            expire(m);
            JsonObject r = new JsonObject();
            r.addProperty("status", str(m, "status"));
            JsonObject player = st.find("users", "uid", str(m, "player"));
            r.addProperty("uid", str(player, "uid"));
            r.addProperty("nickname", str(player, "nickname"));
            r.addProperty("url", str(player, "url"));
            return r;
        });

        // A turn: the machine must be free (or already held by the player after a miss) and the
        // gold must cover the price (code 2 asks for a top-up).
        s.route("/zwwmachine/start_game.json", req -> {
            JsonObject m = machine(st, req.need("mid"));
            JsonObject me = MineApi.user(st, req.uid());
            expire(m);
            if (m.get("status").getAsInt() == 4) throw new StubServer.ApiError("机器维修中");
            if (m.get("status").getAsInt() != 1 && !str(m, "player").equals(req.uid())) {
                throw new StubServer.ApiError("有人正在游戏中，请稍候");
            }
            int price = price(m);
            if (fee(me) < price) return code(2, "金币不足，请先充值");
            startTurn(st, m, me, price);
            return new JsonObject();
        });

        // Moves 0 left, 1 right, 2 forward, 3 back; 4 drops the claw and settles the turn.
        s.route("/zwwmachine/option.json", req -> {
            JsonObject m = machine(st, req.need("mid"));
            String type = req.need("type");
            expire(m);
            if (!playing(m, req.uid())) throw new StubServer.ApiError("当前不是你的游戏");
            int x = m.get("claw_x").getAsInt(), y = m.get("claw_y").getAsInt();
            switch (type) {
                case "0": x = Math.max(0, x - 1); break;
                case "1": x = Math.min(GRID, x + 1); break;
                case "2": y = Math.min(GRID, y + 1); break;
                case "3": y = Math.max(0, y - 1); break;
                case "4": drop(st, m); return new JsonObject();
                default: throw new StubServer.ApiError("操作错误");
            }
            m.addProperty("claw_x", x);
            m.addProperty("claw_y", y);
            m.addProperty("moves", m.get("moves").getAsInt() + 1);
            return new JsonObject();
        });

        // The turn's result: code 0 a catch (the doll's id), 1 a miss, 2 not settled yet.
        s.route("/zwwmachine/result_record.json", req -> {
            JsonObject m = machine(st, req.need("mid"));
            String me = req.uid();
            JsonObject doll = st.find("dolls", "id", str(m, "last_doll"));
            if (doll == null || !str(doll, "catch_uid").equals(me) || !str(m, "last_player").equals(me)) {
                return code(2, "结果未出");
            }
            JsonObject r = new JsonObject();
            if (str(doll, "status").equals("1")) {
                r.addProperty("id", str(doll, "id"));
                return code(0, "抓中了", r);
            }
            r.addProperty("shareStatus", LocalDate.now().toString().equals(str(MineApi.user(st, me), "share_day")) ? "1" : "0");
            return code(1, "没抓到", r);
        });

        // After a miss: type "0" plays again (code 0, or 2 when the gold runs short), "1" leaves (code 1).
        s.route("/zwwmachine/show_message.json", req -> {
            JsonObject m = machine(st, req.need("mid"));
            JsonObject me = MineApi.user(st, req.uid());
            boolean holds = str(m, "player").equals(req.uid()) && m.get("status").getAsInt() == 0;
            if (!"0".equals(req.need("type")) || !holds) {
                if (holds) free(m);
                return code(1, "游戏结束");
            }
            int price = price(m);
            if (fee(me) < price) {
                free(m);
                return code(2, "金币不足，请先充值");
            }
            startTurn(st, m, me, price);
            return new JsonObject();
        });

        // The caught doll's recording, uploaded by the player.
        s.route("/zwwmachine/save_video.json", req -> {
            JsonObject doll = st.find("dolls", "id", req.need("id"));
            if (doll == null || !str(doll, "catch_uid").equals(req.uid())) throw new StubServer.ApiError("记录不存在");
            doll.addProperty("video_url", req.need("video_url"));
            return new JsonObject();
        });

        // Upload token for the recording (same upload service as the pictures).
        s.route("/image/zwwimgtoken.json", req -> UserApi.upToken(st, req, "video_" + req.uid() + "_"));

        // The barrage said on a machine in the 3 seconds up to "time" (seconds).
        s.route("/zwwuser/tips_list.json", req -> {
            String mid = req.need("mid");
            long t;
            try {
                t = Long.parseLong(req.need("time"));
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError("时间错误");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("tips")) {
                JsonObject tip = e.getAsJsonObject();
                long at = tip.get("time").getAsLong();
                if (str(tip, "mid").equals(mid) && at > t - 3 && at <= t) {
                    JsonObject r = new JsonObject();
                    r.addProperty("nickname", str(tip, "nickname"));
                    r.addProperty("info", str(tip, "info"));
                    out.add(r);
                }
            }
            return out;
        });

        // Viewers: type "1" watches (first page of "num"), "0" leaves, "2" pages the list (10 a page).
        s.route("/zwwuser/wg_user_list.json", req -> {
            String mid = str(machine(st, req.need("mid")), "mid");
            String type = req.need("type");
            if (type.equals("0")) {
                JsonArray w = st.table("watchers");
                for (int i = w.size() - 1; i >= 0; i--) {
                    JsonObject row = w.get(i).getAsJsonObject();
                    if (str(row, "mid").equals(mid) && str(row, "uid").equals(req.uid())) w.remove(i);
                }
                return new JsonObject();
            }
            if (type.equals("1")) watch(st, mid, req.uid());
            List<JsonObject> users = watchers(st, mid);
            int size = type.equals("1") && req.param("num") != null ? Integer.parseInt(req.param("num")) : 10;
            String count = users.size() + "";
            return page(req, size, users, u -> {
                JsonObject r = new JsonObject();
                r.addProperty("uid", str(u, "uid"));
                r.addProperty("url", str(u, "url"));
                r.addProperty("nickname", str(u, "nickname"));
                r.addProperty("count", count);
                r.addProperty("ww_count", caught(st, str(u, "uid"), null) + "");
                return r;
            });
        });

        // Recent catches on a machine, newest first.
        s.route("/zwwmachine/recent_record_list.json", req -> {
            String mid = req.need("mid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("dolls")) {
                JsonObject d = e.getAsJsonObject();
                if (str(d, "mid").equals(mid) && str(d, "status").equals("1")) rows.add(0, d);
            }
            return page(req, 10, rows, d -> {
                JsonObject u = st.find("users", "uid", str(d, "catch_uid"));
                JsonObject r = new JsonObject();
                r.addProperty("uid", str(u, "uid"));
                r.addProperty("url", str(u, "url"));
                r.addProperty("sex", str(u, "sex"));
                r.addProperty("nickname", str(u, "nickname"));
                r.addProperty("ctime", MessageApi.time(d.get("time").getAsLong()));
                r.addProperty("video_url", str(d, "video_url").isEmpty() ? "" : DynamicApi.fileUrl(s, str(d, "video_url")));
                return r;
            });
        });

        // Top catchers of a machine, most catches first.
        s.route("/zwwmachine/user_best_list.json", req -> {
            String mid = req.need("mid");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : st.table("dolls")) {
                JsonObject d = e.getAsJsonObject();
                if (str(d, "mid").equals(mid) && str(d, "status").equals("1")) counts.merge(str(d, "catch_uid"), 1, Integer::sum);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> c : counts.entrySet()) {
                JsonObject u = st.find("users", "uid", c.getKey());
                JsonObject r = new JsonObject();
                r.addProperty("uid", c.getKey());
                r.addProperty("url", str(u, "url"));
                r.addProperty("nickname", str(u, "nickname"));
                r.addProperty("summary", str(u, "summary"));
                r.addProperty("count", c.getValue());
                rows.add(r);
            }
            rows.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
            return page(req, 10, rows, r -> r);
        });

        // A prize: name, info, worth in gold, pictures.
        s.route("/zwwproduct/product_profile.json", req -> {
            JsonObject p = product(st, req.need("pid"));
            JsonObject r = new JsonObject();
            r.addProperty("name", str(p, "name"));
            r.addProperty("info", str(p, "info"));
            r.addProperty("price", str(p, "price"));
            r.add("img", p.getAsJsonArray("img"));
            return r;
        });

        // A stored doll of "other_uid" (the signed-in user's own when it is theirs).
        s.route("/zwwstorage/mywawa_profile.json", req -> {
            req.uid();
            JsonObject d = st.find("dolls", "id", req.need("id"));
            if (d == null || !str(d, "status").equals("1") || !str(d, "uid").equals(req.need("other_uid"))) {
                throw new StubServer.ApiError("娃娃不存在");
            }
            JsonObject p = product(st, str(d, "pid"));
            String video = str(d, "video_url");
            JsonObject r = new JsonObject();
            r.addProperty("id", str(d, "id"));
            r.addProperty("name", str(p, "name"));
            r.addProperty("info", str(p, "info"));
            r.addProperty("time_str", MessageApi.time(d.get("time").getAsLong()));
            r.addProperty("fee", str(p, "price"));
            r.addProperty("post_status", Integer.parseInt(str(d, "post_status")));
            // No frame grabber here: the prize's picture stands for the video's screenshot.
            r.addProperty("video_screen", video.isEmpty() ? "" : str(p, "url"));
            r.addProperty("video_url", video.isEmpty() ? "" : DynamicApi.fileUrl(s, video));
            r.add("url", p.getAsJsonArray("img"));
            return r;
        });

        // The newest catch on any machine ("X 抓到 Y"); no result before the first one.
        s.route("/zwwuser/last_catch.json", req -> {
            JsonArray dolls = st.table("dolls");
            for (int i = dolls.size() - 1; i >= 0; i--) {
                JsonObject d = dolls.get(i).getAsJsonObject();
                if (!str(d, "status").equals("1")) continue;
                JsonObject u = st.find("users", "uid", str(d, "catch_uid"));
                JsonObject r = new JsonObject();
                r.addProperty("url", str(u, "url"));
                r.addProperty("nickname", str(u, "nickname"));
                r.addProperty("product_name", str(product(st, str(d, "pid")), "name"));
                return r;
            }
            return null;
        });

        // A top-up order: pay_type 0 answers WeChat's prepay fields, 1 Alipay's order string.
        // Nothing pays it here; an order is paid only when its row says so.
        s.route("/zwwbill/get_prepay.json", req -> {
            String uid = req.uid();
            int money;
            try {
                money = Integer.parseInt(req.need("money"));
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError("请输入有效金额");
            }
            if (money < 1) throw new StubServer.ApiError("请输入有效金额");
            String type = req.need("pay_type");
            if (!type.equals("0") && !type.equals("1")) throw new StubServer.ApiError("支付方式错误");
            JsonObject o = new JsonObject();
            o.addProperty("order_id", st.nextId("orders", "order_id"));
            o.addProperty("uid", uid);
            o.addProperty("money", money);
            o.addProperty("pay_type", type);
            o.addProperty("paid", false);
            o.addProperty("credited", false);
            st.table("orders").add(o);
            String id = str(o, "order_id");
            JsonObject r = new JsonObject();
            if (type.equals("0")) {
                r.addProperty("appid", "wxstubappid");
                r.addProperty("partnerid", "1900000109");
                r.addProperty("prepayid", id);
                r.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                r.addProperty("timestamp", System.currentTimeMillis() / 1000 + "");
                r.addProperty("package_wx", "Sign=WXPay");
                r.addProperty("sign", Integer.toHexString((id + money).hashCode()));
            } else {
                r.addProperty("order_id", id);
                r.addProperty("order_str", "out_trade_no=" + id + "&total_amount=" + money + "&subject=" + "娃娃币充值");
            }
            return r;
        });

        // An order's state: a paid order credits its gold (1 per yuan) once; an unpaid one fails.
        s.route("/zwwbill/get_pay_result.json", req -> {
            JsonObject o = st.find("orders", "order_id", req.need("order_id"));
            if (o == null || !str(o, "uid").equals(req.uid())) throw new StubServer.ApiError("订单不存在");
            if (!o.get("paid").getAsBoolean()) throw new StubServer.ApiError("订单未支付");
            JsonObject me = MineApi.user(st, req.uid());
            if (!o.get("credited").getAsBoolean()) {
                int money = o.get("money").getAsInt();
                me.addProperty("fee_count", (fee(me) + money) + "");
                bill(st, req.uid(), "充值", 1, money);
                o.addProperty("credited", true);
            }
            JsonObject r = new JsonObject();
            r.addProperty("fee_count", str(me, "fee_count"));
            return r;
        });

        // The gold bills (fee_msgs), newest first.
        s.route("/zwwbill/bill_list_uid.json", req -> {
            String uid = req.uid();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("fee_msgs")) {
                if (str(e.getAsJsonObject(), "uid").equals(uid)) rows.add(0, e.getAsJsonObject());
            }
            return page(req, 10, rows, f -> {
                JsonObject r = new JsonObject();
                r.addProperty("id", str(f, "id"));
                r.addProperty("info", str(f, "info"));
                r.addProperty("type", f.get("type").getAsInt());
                r.addProperty("number", str(f, "number"));
                r.addProperty("time_str", MessageApi.time(f.get("time").getAsLong()));
                return r;
            });
        });

        // Deletes the user's bills among "ids" (comma or # separated).
        s.route("/zwwbill/del_bill.json", req -> {
            String uid = req.uid();
            int n = 0;
            for (String id : req.need("ids").split("[,#]")) {
                JsonObject f = st.find("fee_msgs", "id", id.trim());
                if (f != null && str(f, "uid").equals(uid)) {
                    st.table("fee_msgs").remove(f);
                    n++;
                }
            }
            if (n == 0) throw new StubServer.ApiError("账单不存在");
            return new JsonObject();
        });
    }

    private static void startTurn(State st, JsonObject m, JsonObject me, int price) {
        me.addProperty("fee_count", (fee(me) - price) + "");
        bill(st, str(me, "uid"), "抓娃娃消耗金币", 0, price);
        m.addProperty("status", 0);
        m.addProperty("player", str(me, "uid"));
        m.addProperty("hold_until", System.currentTimeMillis() + TURN_MS);
        m.addProperty("dropped", false);
        m.addProperty("claw_x", 0);
        m.addProperty("claw_y", 0);
        m.addProperty("moves", 0);
        tip(st, m, str(me, "nickname"), "开始游戏");
    }

    /** The drop: a catch when the claw is over the prize. Recorded as a doll row either way. */
    private static void drop(State st, JsonObject m) throws StubServer.ApiError {
        String uid = str(m, "player");
        int px = m.has("prize_x") ? m.get("prize_x").getAsInt() : 2;
        int py = m.has("prize_y") ? m.get("prize_y").getAsInt() : 2;
        boolean caught = m.get("claw_x").getAsInt() == px && m.get("claw_y").getAsInt() == py;
        JsonObject d = new JsonObject();
        d.addProperty("id", st.nextId("dolls", "id"));
        d.addProperty("uid", uid);
        d.addProperty("catch_uid", uid);
        d.addProperty("mid", str(m, "mid"));
        d.addProperty("pid", str(m, "pid"));
        d.addProperty("status", caught ? "1" : "0");
        d.addProperty("post_status", "2");
        d.addProperty("time", System.currentTimeMillis());
        d.addProperty("video_url", "");
        st.table("dolls").add(d);
        m.addProperty("last_doll", str(d, "id"));
        m.addProperty("last_player", uid);
        m.addProperty("dropped", true);
        String nickname = str(st.find("users", "uid", uid), "nickname");
        if (caught) {
            tip(st, m, nickname, "抓中了" + str(product(st, str(m, "pid")), "name"));
            free(m);
        } else {
            tip(st, m, nickname, "没抓到");
            m.addProperty("hold_until", System.currentTimeMillis() + AGAIN_MS);
        }
    }

    private static boolean playing(JsonObject m, String uid) {
        return m.get("status").getAsInt() == 0 && str(m, "player").equals(uid) && !m.get("dropped").getAsBoolean();
    }

    /** Frees a machine whose hold ran out. */
    private static void expire(JsonObject m) {
        if (m.get("status").getAsInt() == 0 && m.has("hold_until") && System.currentTimeMillis() > m.get("hold_until").getAsLong()) {
            free(m);
        }
    }

    private static void free(JsonObject m) {
        m.addProperty("status", 1);
        m.remove("player");
        m.remove("hold_until");
    }

    private static void tip(State st, JsonObject m, String nickname, String info) {
        JsonObject t = new JsonObject();
        t.addProperty("mid", str(m, "mid"));
        t.addProperty("nickname", nickname);
        t.addProperty("info", info);
        t.addProperty("time", System.currentTimeMillis() / 1000);
        st.table("tips").add(t);
    }

    private static void watch(State st, String mid, String uid) {
        for (JsonElement e : st.table("watchers")) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "mid").equals(mid) && str(w, "uid").equals(uid)) return;
        }
        JsonObject w = new JsonObject();
        w.addProperty("mid", mid);
        w.addProperty("uid", uid);
        st.table("watchers").add(w);
    }

    private static List<JsonObject> watchers(State st, String mid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("watchers")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject u = st.find("users", "uid", str(w, "uid"));
            if (str(w, "mid").equals(mid) && u != null) out.add(u);
        }
        return out;
    }

    /** How many dolls uid has caught (on mid, or anywhere when mid is null). */
    private static int caught(State st, String uid, String mid) {
        int n = 0;
        for (JsonElement e : st.table("dolls")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "catch_uid").equals(uid) && str(d, "status").equals("1") && (mid == null || str(d, "mid").equals(mid))) n++;
        }
        return n;
    }

    static void bill(State st, String uid, String info, int type, int number) {
        JsonObject f = new JsonObject();
        f.addProperty("id", st.nextId("fee_msgs", "id"));
        f.addProperty("uid", uid);
        f.addProperty("info", info);
        f.addProperty("type", type);
        f.addProperty("number", number + "");
        f.addProperty("time", System.currentTimeMillis());
        st.table("fee_msgs").add(f);
    }

    /** The price of a turn: a discount machine (type 1) charges its zkprice, any other its price. */
    private static int price(JsonObject m) {
        return Integer.parseInt(str(m, m.get("type").getAsInt() == 1 ? "zkprice" : "price"));
    }

    private static int fee(JsonObject user) {
        String f = str(user, "fee_count");
        return f.isEmpty() ? 0 : Integer.parseInt(f);
    }

    private static JsonObject machine(State st, String mid) throws StubServer.ApiError {
        return st.need("machines", "mid", mid, "娃娃机不存在");
    }

    private static JsonObject product(State st, String pid) throws StubServer.ApiError {
        return st.need("products", "pid", pid, "娃娃不存在");
    }

    /** An answer with a code other than the envelope's 0/1 (the game's 2), or a result with code 1. */
    private static StubServer.Raw code(int code, String message) {
        return code(code, message, null);
    }

    private static StubServer.Raw code(int code, String message, JsonObject result) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        if (result != null) out.add("result", result);
        return new StubServer.Raw(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
