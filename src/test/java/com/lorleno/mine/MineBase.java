package com.lorleno.mine;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;

import org.robolectric.Robolectric;

import java.time.LocalDate;

/** Steps the Mine tests share: games, likes and groups of their own, the Mine tab, texts. */
public abstract class MineBase extends ServerSupport {

    static String game(String uid, String game, String qu, String dan) {
        String ugid = st().nextId("user_games", "ugid");
        row("user_games", "ugid", ugid, "uid", uid, "game", game, "qu", qu, "dan", dan);
        return ugid;
    }

    /** A like given on a past day. */
    static void liked(String from, String to) {
        row("favors", "uid", from, "other_uid", to, "day", "2020-01-01").addProperty("time", System.currentTimeMillis());
    }

    static JsonObject group(String owner, String name, String... members) {
        JsonObject g = row("chatgroups", "roomid", st().nextId("chatgroups", "roomid"), "uid", owner, "name", name,
                "group_url", "", "group_summary", name + "的介绍", "num", "50");
        JsonArray m = new JsonArray();
        m.add(owner);
        for (String x : members) m.add(x);
        g.add("members", m);
        g.add("applies", new JsonArray());
        return g;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** The main screen on the Mine tab, once it shows the nickname and its loads are answered. */
    static MainActivity mine(String nickname) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu4));
        until(() -> nickname.equals(text(main, R.id.nickname)));
        awaitAnswers();
        return main;
    }

    /** The texts of the views, joined by spaces. */
    static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(text(a, id));
        return b.toString();
    }
}
