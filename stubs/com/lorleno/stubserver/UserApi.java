/* Stand-in server (see StubServer): sign-up, sign-in, profile completion, games, the Mine tab's
 * own data, image upload tokens and the image upload service (qiniu's form upload at "/"). */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

/**
 * Registers each endpoint as a lambda over the shared State tables (users, vercodes, user_games,
 * follows, favors, uptokens, uploads), which StubServer runs one request at a time while holding
 * the state lock. A code must come from registcode before regist accepts it, and an upload token
 * must come from khimgtoken before a form upload to "/" is accepted.
 */
class UserApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        State st = s.state;

        s.route("/khuser/registcode.json", req -> {
            String phone = req.need("phone");
            if (!phone.matches("1\\d{10}")) throw new StubServer.ApiError("请输入正确的手机号");
            if (st.find("users", "phone", phone) != null) throw new StubServer.ApiError("该手机号已注册");
            JsonObject row = st.find("vercodes", "phone", phone);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("phone", phone);
                st.table("vercodes").add(row);
            }
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            row.addProperty("code", code);
            System.out.println("[stub sms] " + phone + " 验证码 " + code);
            return new JsonObject();
        });

        s.route("/khuser/regist.json", req -> {
            String phone = req.need("phone");
            JsonObject code = st.find("vercodes", "phone", phone);
            if (code == null || !code.get("code").getAsString().equals(req.param("code"))) {
                throw new StubServer.ApiError("验证码错误");
            }
            String password = req.need("password");
            if (password.length() < 6) throw new StubServer.ApiError("密码至少6位");
            if (st.find("users", "phone", phone) != null) throw new StubServer.ApiError("该手机号已注册");
            st.table("vercodes").remove(code);
            JsonObject user = new JsonObject();
            user.addProperty("uid", st.nextId("users", "uid"));
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            user.addProperty("token", UUID.randomUUID().toString());
            user.addProperty("huanXinPassword", UUID.randomUUID().toString());
            for (String f : new String[]{"nickname", "url", "big_url", "bei_url", "summary", "sex", "birthday",
                    "province", "city", "sign_day"}) {
                user.addProperty(f, "");
            }
            user.addProperty("fee_count", "0");
            st.table("users").add(user);
            return userInfo(st, user);
        });

        s.route("/khuser/login.json", req -> {
            JsonObject user = st.find("users", "phone", req.need("phone"));
            if (user == null || user.get("password").getAsString().isEmpty()
                    || !user.get("password").getAsString().equals(req.param("password"))) {
                throw new StubServer.ApiError("手机号或密码错误");
            }
            return userInfo(st, user);
        });

        s.route("/khuser/moreinfo.json", req -> {
            JsonObject user = st.find("users", "uid", req.uid());
            String url = req.need("url");
            if (!url.contains("://")) url = s.base + "/file/" + url;
            user.addProperty("url", url);
            user.addProperty("big_url", url);
            user.addProperty("nickname", req.need("nickname"));
            user.addProperty("summary", req.need("summary"));
            user.addProperty("birthday", req.need("birthday"));
            user.addProperty("sex", "2".equals(req.param("sex")) ? "2" : "1");
            return new JsonObject();
        });

        s.route("/khgame/getAllGameInfo.json", req -> st.table("games"));

        s.route("/khuser/add_game_info.json", req -> {
            String uid = req.uid();
            JsonObject game = st.need("games", "name", req.need("game"), "没有这个游戏");
            String qu = req.need("qu"), dan = req.need("dan");
            if (!contains(game.getAsJsonArray("qu"), qu)) throw new StubServer.ApiError("没有这个区服");
            if (!contains(game.getAsJsonArray("dan"), dan)) throw new StubServer.ApiError("没有这个段位");
            JsonArray mine = games(st, uid);
            if (mine.size() >= 5) throw new StubServer.ApiError("最多添加5个游戏");
            for (JsonElement e : mine) {
                if (e.getAsJsonObject().get("game").getAsString().equals(game.get("name").getAsString())) {
                    throw new StubServer.ApiError("你已经添加过这个游戏了");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("ugid", st.nextId("user_games", "ugid"));
            row.addProperty("uid", uid);
            row.addProperty("game", game.get("name").getAsString());
            row.addProperty("qu", qu);
            row.addProperty("dan", dan);
            st.table("user_games").add(row);
            if ("2".equals(req.param("type"))) return userInfo(st, st.find("users", "uid", uid));
            return st.table("games");
        });

        s.route("/khuser/me.json", req -> {
            String uid = req.uid();
            JsonObject user = st.find("users", "uid", uid);
            JsonObject r = new JsonObject();
            for (String f : new String[]{"bei_url", "url", "big_url", "nickname", "summary", "sex", "fee_count"}) {
                r.add(f, user.get(f));
            }
            int follow = 0, fans = 0, friend = 0, favor = 0;
            for (JsonElement e : st.table("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("uid").getAsString().equals(uid)) {
                    follow++;
                    if (follows(st, f.get("follow_uid").getAsString(), uid)) friend++;
                }
                if (f.get("follow_uid").getAsString().equals(uid)) fans++;
            }
            for (JsonElement e : st.table("favors")) {
                if (e.getAsJsonObject().get("other_uid").getAsString().equals(uid)) favor++;
            }
            r.addProperty("follow", String.valueOf(follow));
            r.addProperty("fans", String.valueOf(fans));
            r.addProperty("friend", String.valueOf(friend));
            r.addProperty("favor", String.valueOf(favor));
            r.addProperty("sign_status", today().equals(user.get("sign_day").getAsString()) ? "1" : "0");
            return r;
        });

        s.route("/zwwuser/user_sign.json", req -> {
            JsonObject user = st.find("users", "uid", req.uid());
            if (today().equals(user.get("sign_day").getAsString())) throw new StubServer.ApiError("今天已经签到过了");
            user.addProperty("sign_day", today());
            user.addProperty("fee_count", String.valueOf(user.get("fee_count").getAsInt() + 10));
            JsonObject r = new JsonObject();
            r.add("fee_count", user.get("fee_count"));
            return r;
        });

        // getToken and imgToken: an upload token for the upload service and the names to store under.
        s.route("/image/khimgtoken.json", req -> upToken(st, req, req.uid() + "_"));

        // The upload service: multipart fields token, key, file; answers {"key","hash"} itself.
        s.route("/", req -> {
            // A token is accepted here only if its string is in the uptokens table; qiniu's form
            // upload also checks the token's signature and the policy's deadline, both of which
            // this stub ignores, so a token never expires here.
            if (st.find("uptokens", "token", req.param("token")) == null) return json(401, "error", "bad token");
            if (req.file == null) return json(400, "error", "file is empty");
            String hash;
            try {
                hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(req.file));
            } catch (Exception e) {
                throw new StubServer.ApiError(e.getMessage());
            }
            String key = req.param("key") != null ? req.param("key") : hash;
            JsonObject row = st.find("uploads", "key", key);
            if (row == null) {
                row = new JsonObject();
                st.table("uploads").add(row);
            }
            row.addProperty("key", key);
            row.addProperty("hash", hash);
            row.addProperty("data", Base64.getEncoder().encodeToString(req.file));
            JsonObject r = new JsonObject();
            r.addProperty("key", key);
            r.addProperty("hash", hash);
            return new StubServer.Raw(200, "application/json", r.toString().getBytes(StandardCharsets.UTF_8));
        });

        // An uploaded file, by key.
        s.route("/file/", req -> {
            JsonObject row = st.find("uploads", "key", req.path.substring("/file/".length()));
            if (row == null) return json(404, "error", "no such file");
            return new StubServer.Raw(200, "application/octet-stream", Base64.getDecoder().decode(row.get("data").getAsString()));
        });
    }

    /** A user as the sign-in/sign-up answer carries it (UserBean), with the token for later requests. */
    /** A new upload token for the signed-in user and "num" (default 1) names to store under, each prefix + a random part. */
    static JsonObject upToken(State st, StubServer.Request req, String prefix) throws StubServer.ApiError {
        String uid = req.uid();
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "lorleno");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        // the uploader reads the token as key:sign:policy
        String token = "stub:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder()
                .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("uid", uid);
        st.table("uptokens").add(row);
        JsonArray paths = new JsonArray();
        int num = req.param("num") == null ? 1 : Integer.parseInt(req.param("num"));
        for (int i = 0; i < num; i++) paths.add(prefix + UUID.randomUUID().toString().substring(0, 8));
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.add("paths", paths);
        return r;
    }

    static JsonObject userInfo(State st, JsonObject user) {
        JsonObject r = new JsonObject();
        for (String f : new String[]{"uid", "token", "nickname", "url", "birthday", "province", "city",
                "huanXinPassword", "summary", "sex"}) {
            r.add(f, user.get(f));
        }
        r.add("huanXinuid", user.get("uid"));
        r.add("games", games(st, user.get("uid").getAsString()));
        return r;
    }

    /** A user's games: game, qu, dan, url (the game's icon), ugid. */
    static JsonArray games(State st, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("user_games")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("uid").getAsString().equals(uid)) continue;
            JsonObject g = row.deepCopy();
            g.remove("uid");
            JsonObject game = st.find("games", "name", row.get("game").getAsString());
            g.addProperty("url", game == null ? "" : game.get("url").getAsString());
            out.add(g);
        }
        return out;
    }

    static boolean follows(State st, String uid, String other) {
        for (JsonElement e : st.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsString().equals(uid) && f.get("follow_uid").getAsString().equals(other)) return true;
        }
        return false;
    }

    private static boolean contains(JsonArray list, String value) {
        return MessageApi.has(list, value);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static StubServer.Raw json(int status, String field, String value) {
        JsonObject r = new JsonObject();
        r.addProperty(field, value);
        return new StubServer.Raw(status, "application/json", r.toString().getBytes(StandardCharsets.UTF_8));
    }
}
