/* Stand-in server (see StubServer): the endpoints of one area of the app. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static com.lorleno.stubserver.MessageApi.remove;
import static com.lorleno.stubserver.MessageApi.str;

/**
 * Posts ("blogs") and their comments, likes and notices. A comment is a row of "blogs" too, with
 * "post_bid" naming its post and "to_uid" the author it answers. Likes are rows of "blog_favors"
 * {uid, bid}; notices are rows of "blog_msgs" {mid, uid (who gets it), u_uid (who acted),
 * msg_type ("1" comment, "0" like), bid (the comment or the liked item), to_bid (the post),
 * content, url, time}. Covers are the users' "blog_bg" (feed) and "bei_url" (card).
 */
class DynamicApi {

    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        State st = s.state;

        s.route("/khblog/blog_list_for_me.json", req -> {
            String me = req.uid();
            List<String> mine = followed(st, me);
            mine.add(me);
            JsonObject res = page(st, me, req, b -> mine.contains(str(b, "uid")));
            JsonObject user = user(st, me);
            res.addProperty("proflie_url", str(user, "blog_bg"));
            res.addProperty("url", str(user, "url"));
            return res;
        });

        s.route("/khblog/blog_list.json", req -> page(st, req.uid(), req, b -> true));

        s.route("/khblog/user_blog_list.json", req -> {
            String other = req.need("other_uid");
            JsonObject user = user(st, other);
            if (user == null) throw new StubServer.ApiError("用户不存在");
            JsonObject res = page(st, req.uid(), req, b -> other.equals(str(b, "uid")));
            res.addProperty("proflie_url", str(user, "blog_bg"));
            res.addProperty("url", str(user, "url"));
            res.addProperty("nickname", str(user, "nickname"));
            return res;
        });

        s.route("/khblog/blog_detail.json", req -> {
            String me = req.uid();
            JsonObject b = post(st, req.need("bid"));
            JsonObject row = row(st, me, b);
            row.addProperty("isFollow", followed(st, me).contains(str(b, "uid")) ? "1" : "0");
            return row;
        });

        s.route("/khblog/reply_list.json", req -> {
            String me = req.uid();
            String bid = post(st, req.need("bid")).get("bid").getAsString();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : st.table("blogs")) {
                if (bid.equals(str(e.getAsJsonObject(), "post_bid"))) all.add(e.getAsJsonObject());
            }
            return MessageApi.page(req, PAGE_SIZE, all, c -> {
                JsonObject out = author(st, c);
                out.addProperty("bid", str(c, "bid"));
                out.addProperty("content", str(c, "content"));
                JsonObject to = user(st, str(c, "to_uid"));
                out.addProperty("to_uid", to == null ? "" : str(to, "uid"));
                out.addProperty("to_nickname", to == null ? "" : str(to, "nickname"));
                out.add("images", c.has("images") ? c.get("images") : new JsonArray());
                out.addProperty("islike", liked(st, me, str(c, "bid")) ? "1" : "0");
                out.addProperty("favor_num", String.valueOf(count(st, "blog_favors", "bid", str(c, "bid"))));
                return out;
            });
        });

        s.route("/khblog/favor_blog.json", req -> {
            String me = req.uid();
            JsonObject b = item(st, req.need("bid"));
            if (!liked(st, me, str(b, "bid"))) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", me);
                f.addProperty("bid", str(b, "bid"));
                st.table("blog_favors").add(f);
                String post = b.has("post_bid") ? str(b, "post_bid") : str(b, "bid");
                notice(st, str(b, "uid"), me, "0", str(b, "bid"), post, "", null);
            }
            return String.valueOf(count(st, "blog_favors", "bid", str(b, "bid")));
        });

        s.route("/khblog/del_favor.json", req -> {
            String me = req.uid(), bid = item(st, req.need("bid")).get("bid").getAsString();
            remove(st.table("blog_favors"), f -> me.equals(str(f, "uid")) && bid.equals(str(f, "bid")));
            return String.valueOf(count(st, "blog_favors", "bid", bid));
        });

        s.route("/khblog/reply_blog.json", req -> {
            String me = req.uid();
            JsonObject target = item(st, req.need("bid"));
            String content = req.param("content") == null ? "" : req.param("content");
            JsonArray images = images(s, req.param("imgs"));
            if (content.trim().isEmpty() && images.size() == 0) throw new StubServer.ApiError("评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("bid", st.nextId("blogs", "bid"));
            c.addProperty("uid", me);
            String post = target.has("post_bid") ? str(target, "post_bid") : str(target, "bid");
            c.addProperty("post_bid", post);
            // A reply to a comment answers that comment's author.
            c.addProperty("to_uid", target.has("post_bid") ? str(target, "uid") : "");
            c.addProperty("content", content);
            c.add("images", images);
            c.addProperty("time", System.currentTimeMillis());
            st.table("blogs").add(c);
            notice(st, str(target, "uid"), me, "1", str(c, "bid"), post, content,
                    images.size() > 0 ? str(images.get(0).getAsJsonObject(), "z_image") : null);
            return str(c, "bid");
        });

        s.route("/khblog/post_blog.json", req -> {
            String me = req.uid();
            String content = req.param("content") == null ? "" : req.param("content");
            JsonArray images = images(s, req.param("imgs"));
            String video = req.param("video_url");
            if (content.trim().isEmpty() && images.size() == 0 && video == null) throw new StubServer.ApiError("动态内容不能为空");
            JsonObject b = new JsonObject();
            b.addProperty("bid", st.nextId("blogs", "bid"));
            b.addProperty("uid", me);
            b.addProperty("content", content);
            b.add("images", images);
            if (video != null) {
                // The app names the transcoded copy ("_z"); the stand-in keeps only the upload.
                String key = video.replace("_z.", ".");
                b.addProperty("video_url", fileUrl(s, key));
                b.addProperty("video_screens", fileUrl(s, key));
                b.addProperty("width", req.param("width"));
                b.addProperty("height", req.param("height"));
            }
            b.addProperty("time", System.currentTimeMillis());
            st.table("blogs").add(b);
            return str(b, "bid");
        });

        s.route("/khblog/del_blog.json", req -> {
            String me = req.uid();
            JsonObject b = post(st, req.need("bid"));
            if (!me.equals(str(b, "uid"))) throw new StubServer.ApiError("只能删除自己的动态");
            String bid = str(b, "bid");
            remove(st.table("blogs"), r -> bid.equals(str(r, "bid")) || bid.equals(str(r, "post_bid")));
            remove(st.table("blog_msgs"), m -> bid.equals(str(m, "to_bid")));
            return null;
        });

        s.route("/khblog/del_reply.json", req -> {
            String me = req.uid();
            JsonObject c = item(st, req.need("bid"));
            if (!c.has("post_bid")) throw new StubServer.ApiError("评论不存在");
            if (!me.equals(str(c, "uid")) && !me.equals(str(post(st, str(c, "post_bid")), "uid"))) {
                throw new StubServer.ApiError("只能删除自己的评论");
            }
            String bid = str(c, "bid");
            remove(st.table("blogs"), r -> bid.equals(str(r, "bid")));
            remove(st.table("blog_msgs"), m -> bid.equals(str(m, "bid")));
            return null;
        });

        s.route("/khblog/report.json", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("uid", req.uid());
            r.addProperty("report_bid", item(st, req.need("report_bid")).get("bid").getAsString());
            st.table("blog_reports").add(r);
            return null;
        });

        s.route("/khblog/msg_list.json", req -> {
            String me = req.uid();
            List<JsonObject> all = new ArrayList<>();
            JsonArray msgs = st.table("blog_msgs");
            for (int i = msgs.size() - 1; i >= 0; i--) {
                if (me.equals(str(msgs.get(i).getAsJsonObject(), "uid"))) all.add(msgs.get(i).getAsJsonObject());
            }
            return MessageApi.page(req, PAGE_SIZE, all, m -> {
                JsonObject actor = user(st, str(m, "u_uid"));
                JsonObject out = new JsonObject();
                for (String k : new String[]{"mid", "bid", "to_bid", "u_uid", "msg_type", "content"}) {
                    out.addProperty(k, str(m, k));
                }
                out.addProperty("u_url", str(actor, "url"));
                out.addProperty("u_nickname", str(actor, "nickname"));
                out.addProperty("time_str", time(m));
                out.addProperty("has_pic", m.has("url") ? "1" : "0");
                out.addProperty("url", str(m, "url"));
                out.addProperty("islike", liked(st, me, str(m, "bid")) ? "1" : "0");
                JsonObject post = st.find("blogs", "bid", str(m, "to_bid"));
                JsonArray imgs = post == null || !post.has("images") ? new JsonArray() : post.getAsJsonArray("images");
                out.addProperty("r_haspic", imgs.size() > 0 ? "1" : "0");
                out.addProperty("r_url", imgs.size() > 0 ? str(imgs.get(0).getAsJsonObject(), "z_image") : "");
                out.addProperty("r_content", post == null ? "" : str(post, "content"));
                return out;
            });
        });

        s.route("/khblog/del_msg.json", req -> {
            String me = req.uid(), mid = req.need("mid");
            if (!remove(st.table("blog_msgs"), m -> mid.equals(str(m, "mid")) && me.equals(str(m, "uid")))) {
                throw new StubServer.ApiError("消息不存在");
            }
            return null;
        });

        // The preset backgrounds; with "type" and "url" it sets one ("2" card, "3" feed cover).
        s.route("/khuser/get_bei_url.json", req -> {
            JsonObject user = user(st, req.uid());
            String url = req.param("url");
            if (url != null) {
                String type = req.need("type");
                if (!type.equals("2") && !type.equals("3")) throw new StubServer.ApiError("背景类型错误");
                user.addProperty(type.equals("2") ? "bei_url" : "blog_bg",
                        url.startsWith("http") ? url : fileUrl(s, url));
                return null;
            }
            return st.table("backgrounds");
        });
    }

    /** The URL the stand-in serves an uploaded file at. */
    static String fileUrl(StubServer s, String key) {
        return s.base + "/file/" + key;
    }

    /** The images of imgs, a JSON array of upload answers {"key":..} (or arrays of them). */
    static JsonArray images(StubServer s, String imgs) throws StubServer.ApiError {
        JsonArray out = new JsonArray();
        if (imgs == null || imgs.isEmpty()) return out;
        try {
            for (JsonElement e : new JsonParser().parse(imgs).getAsJsonArray()) {
                JsonObject up = e.isJsonArray() ? e.getAsJsonArray().get(0).getAsJsonObject() : e.getAsJsonObject();
                JsonObject img = new JsonObject();
                img.addProperty("z_image", fileUrl(s, up.get("key").getAsString()));
                img.addProperty("o_image", fileUrl(s, up.get("key").getAsString()));
                out.add(img);
            }
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("图片信息错误");
        }
        return out;
    }

    /** One page of the posts (newest first) that keep passes, as the feeds read them. */
    static JsonObject page(State st, String me, StubServer.Request req, Predicate<JsonObject> keep) throws StubServer.ApiError {
        List<JsonObject> all = new ArrayList<>();
        JsonArray blogs = st.table("blogs");
        for (int i = blogs.size() - 1; i >= 0; i--) {
            JsonObject b = blogs.get(i).getAsJsonObject();
            if (!b.has("post_bid") && keep.test(b)) all.add(b);
        }
        return MessageApi.page(req, PAGE_SIZE, all, b -> row(st, me, b));
    }

    /** A post as the feed rows and the detail header read it. */
    static JsonObject row(State st, String me, JsonObject b) {
        JsonObject out = author(st, b);
        String bid = str(b, "bid");
        out.addProperty("bid", bid);
        out.addProperty("content", str(b, "content"));
        out.addProperty("video_url", str(b, "video_url"));
        out.addProperty("video_screens", str(b, "video_screens"));
        out.addProperty("width", str(b, "width"));
        out.addProperty("height", str(b, "height"));
        // A post sharing a chat group ("roomid") shows its card: "2" when the group is gone, "1"
        // when it is full, else "0".
        JsonObject group = b.has("roomid") ? st.find("chatgroups", "roomid", str(b, "roomid")) : null;
        int members = group == null ? 0 : group.getAsJsonArray("members").size();
        out.addProperty("isChatRoom", b.has("roomid") ? "1" : "0");
        out.addProperty("chatgroup_type", !b.has("roomid") ? "0" : group == null ? "2"
                : members >= Integer.parseInt(str(group, "num")) ? "1" : "0");
        if (b.has("roomid")) {
            JsonObject info = new JsonObject();
            info.addProperty("chatRoomId", str(b, "roomid"));
            info.addProperty("name", str(group, "name"));
            info.addProperty("qu", str(group, "qu"));
            info.addProperty("num", String.valueOf(members));
            info.addProperty("game_url", str(st.find("games", "name", str(group, "game")), "url"));
            out.add("roominfo", info);
        }
        JsonArray imgs = b.has("images") ? b.getAsJsonArray("images") : new JsonArray();
        out.addProperty("pic_num", imgs.size() == 0 ? "" : String.valueOf(imgs.size()));
        out.add("images", imgs);
        out.addProperty("islike", liked(st, me, bid) ? "1" : "0");
        out.addProperty("favor_num", String.valueOf(count(st, "blog_favors", "bid", bid)));
        out.addProperty("reply_num", String.valueOf(count(st, "blogs", "post_bid", bid)));
        return out;
    }

    /** uid, u_url, u_nickname and time_str of a post or comment. */
    static JsonObject author(State st, JsonObject b) {
        JsonObject u = user(st, str(b, "uid"));
        JsonObject out = new JsonObject();
        out.addProperty("uid", str(b, "uid"));
        out.addProperty("u_url", str(u, "url"));
        out.addProperty("u_nickname", str(u, "nickname"));
        out.addProperty("time_str", time(b));
        return out;
    }

    static void notice(State st, String to, String from, String type, String bid, String postBid, String content, String url) {
        if (to.equals(from)) return;
        JsonObject m = new JsonObject();
        m.addProperty("mid", st.nextId("blog_msgs", "mid"));
        m.addProperty("uid", to);
        m.addProperty("u_uid", from);
        m.addProperty("msg_type", type);
        m.addProperty("bid", bid);
        m.addProperty("to_bid", postBid);
        m.addProperty("content", content);
        if (url != null) m.addProperty("url", url);
        m.addProperty("time", System.currentTimeMillis());
        st.table("blog_msgs").add(m);
    }

    /** The uids the user follows (rows of "follows" {uid, follow_uid}). */
    static List<String> followed(State st, String uid) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : st.table("follows")) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) out.add(str(e.getAsJsonObject(), "follow_uid"));
        }
        return out;
    }

    static JsonObject post(State st, String bid) throws StubServer.ApiError {
        JsonObject b = st.find("blogs", "bid", bid);
        if (b == null || b.has("post_bid")) throw new StubServer.ApiError("该动态已被删除");
        return b;
    }

    static JsonObject item(State st, String bid) throws StubServer.ApiError {
        return st.need("blogs", "bid", bid, "该内容已被删除");
    }

    static JsonObject user(State st, String uid) {
        return uid == null ? null : st.find("users", "uid", uid);
    }

    static boolean liked(State st, String uid, String bid) {
        for (JsonElement e : st.table("blog_favors")) {
            JsonObject f = e.getAsJsonObject();
            if (uid.equals(str(f, "uid")) && bid.equals(str(f, "bid"))) return true;
        }
        return false;
    }

    static int count(State st, String table, String field, String value) {
        int n = 0;
        for (JsonElement e : st.table(table)) if (value.equals(str(e.getAsJsonObject(), field))) n++;
        return n;
    }

    static String time(JsonObject row) {
        if (row == null || !row.has("time")) return "";
        long t = row.get("time").getAsLong();
        if (System.currentTimeMillis() - t < 60000) return "刚刚";
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(t));
    }
}
