package com.lorleno.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorleno.ServerSupport;
import com.lorleno.view.SwipeRefreshView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** Shared steps of the home-area tests: own users, team-ups and groups on the stand-in, rows by text, paging. */
abstract class HomeBase extends ServerSupport {

    /** The position of the first row showing this text. */
    static int rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (texts(row(rv, i)).contains(text)) return i;
        throw new AssertionError("no row with " + text);
    }

    /** How many users other than the signed-in one (uid me) have this sex ("" = any). */
    static int others(String me, String sex) {
        int n = 0;
        for (JsonElement e : st().table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.get("uid").getAsString().equals(me) && (sex.isEmpty() || u.has("sex") && sex.equals(u.get("sex").getAsString()))) n++;
        }
        return n;
    }

    /** Pull-to-refresh as the gesture ends. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(layout)).onRefresh();
        idle();
    }

    /** Scrolls to the end page by page until the list says there is no more (users that earlier tests added count too). */
    static void loadToEnd(SwipeRefreshView layout) throws Exception {
        for (int i = 0; i < 1000 && !"没有更多数据了".equals(toast()); i++) {
            loadMore(find(layout, RecyclerView.class));
            awaitAnswers();
        }
        assertEquals("没有更多数据了", toast());
    }

    /** A team-up of my own, the newest one, by a new user "路人195100" (drop with dropRows heis/users "195"). */
    static void newHei() {
        addUsers("195", 1, "2");
        JsonObject h = new JsonObject();
        h.addProperty("hid", st().nextId("heis", "hid"));
        h.addProperty("uid", "195100");
        h.addProperty("game", "王者荣耀");
        h.addProperty("qu", "QQ区");
        h.addProperty("dan", "黄金");
        st().table("heis").add(h);
    }

    /** A group of my own owned by 100002 (its only member), of this capacity; drop with dropRows. */
    static String newGroup(String num) {
        JsonObject g = new JsonObject();
        String id = st().nextId("chatgroups", "roomid");
        g.addProperty("roomid", id);
        g.addProperty("uid", "100002");
        g.addProperty("name", "测试群" + id);
        g.addProperty("num", num);
        g.addProperty("game", "王者荣耀");
        g.addProperty("qu", "QQ区");
        JsonArray members = new JsonArray();
        members.add("100002");
        g.add("members", members);
        g.add("applies", new JsonArray());
        st().table("chatgroups").add(g);
        return id;
    }

    static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Adds n users of this sex (uids prefix+"100"...), for paging; drop them with dropRows. */
    static void addUsers(String prefix, int n, String sex) {
        for (int i = 0; i < n; i++) {
            JsonObject u = new JsonObject();
            for (String f : new String[]{"summary", "url", "birthday"}) u.addProperty(f, "");
            u.addProperty("uid", prefix + (100 + i));
            u.addProperty("nickname", "路人" + prefix + (100 + i));
            u.addProperty("sex", sex);
            st().table("users").add(u);
        }
    }

    /** Removes the rows whose field starts with prefix. */
    static void dropRows(String table, String field, String prefix) {
        JsonArray rows = st().table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getAsJsonObject().get(field).getAsString().startsWith(prefix)) rows.remove(i);
        }
    }

    static boolean has(JsonArray list, String value) {
        for (JsonElement e : list) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static void removeValue(JsonArray list, String value) {
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).getAsString().equals(value)) list.remove(i);
    }
}
