package com.lorleno.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;
import com.lorleno.stubserver.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the feed tests share: users and posts of their own in the stand-in, rows, taps, popups. */
class Dyn {

    static State st() {
        return ServerSupport.server().state;
    }

    /** A new user (a copy of a seed user with its own uid and token). */
    static String user(String nickname) {
        synchronized (st()) {
            JsonObject u = st().find("users", "uid", "100001").deepCopy();
            String uid = st().nextId("users", "uid");
            u.addProperty("uid", uid);
            u.addProperty("token", "tk" + uid);
            u.addProperty("phone", "");
            u.addProperty("nickname", nickname);
            st().table("users").add(u);
            return uid;
        }
    }

    /** A new user, signed in. */
    static String me(String nickname) {
        String uid = user(nickname);
        ServerSupport.signIn(uid);
        return uid;
    }

    /** A post by uid (a comment of post when post is not null); extra fields as name/value pairs. */
    static String post(String uid, String post, String content, Object... fields) {
        synchronized (st()) {
            JsonObject b = new JsonObject();
            String bid = st().nextId("blogs", "bid");
            b.addProperty("bid", bid);
            b.addProperty("uid", uid);
            if (post != null) {
                b.addProperty("post_bid", post);
                b.addProperty("to_uid", "");
            }
            b.addProperty("content", content);
            b.add("images", new JsonArray());
            b.addProperty("time", System.currentTimeMillis());
            for (int i = 0; i < fields.length; i += 2) {
                if (fields[i + 1] instanceof JsonArray) b.add((String) fields[i], (JsonArray) fields[i + 1]);
                else b.addProperty((String) fields[i], fields[i + 1].toString());
            }
            st().table("blogs").add(b);
            return bid;
        }
    }

    static void follow(String uid, String other) {
        synchronized (st()) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("follow_uid", other);
            st().table("follows").add(f);
        }
    }

    /** Rows of a table with field == value. */
    static int count(String table, String field, String value) {
        synchronized (st()) {
            int n = 0;
            for (int i = 0; i < st().table(table).size(); i++) {
                JsonObject r = st().table(table).get(i).getAsJsonObject();
                if (r.has(field) && r.get(field).getAsString().equals(value)) n++;
            }
            return n;
        }
    }

    static boolean liked(String uid, String bid) {
        synchronized (st()) {
            for (int i = 0; i < st().table("blog_favors").size(); i++) {
                JsonObject r = st().table("blog_favors").get(i).getAsJsonObject();
                if (r.get("uid").getAsString().equals(uid) && r.get("bid").getAsString().equals(bid)) return true;
            }
            return false;
        }
    }

    /** The main screen on its feed tab: "广场" (all posts) or "关注" (followed). */
    static MainActivity feed(boolean followed) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu3));
        if (followed) click(main.findViewById(R.id.feed_mine));
        return main;
    }

    /** The shown list (R.id.dynamic_list, comment_list, msg_list) of a screen. */
    static RecyclerView list(Activity a, int id) {
        for (View v : all(a.getWindow().getDecorView(), id)) if (v.isShown()) return (RecyclerView) v;
        throw new AssertionError("no list shown");
    }

    private static java.util.List<View> all(View v, int id) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** Lays the list (and its pull-to-refresh parent) out at 1080x800. */
    static void layout(RecyclerView list) {
        View p = (View) list.getParent();
        p.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 1080, 800);
    }

    /** The row of the list showing text, waiting for it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        until(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (ServerSupport.texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of the laid-out rows of a list. */
    static java.util.List<String> rows(RecyclerView list) {
        idle();
        layout(list);
        return ServerSupport.texts(list);
    }

    static int items(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles (advancing the clock) until the condition holds; fails after 5 s. */
    static void until(BooleanSupplier condition) {
        ServerSupport.waitFor(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void waitToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The content of the popup shown last. */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Returns the finished screen's result to the screen that started it for that intent. */
    static void giveBack(Activity from, Activity to, Intent started) {
        until(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** A small file standing for a picture on the device. */
    static String file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("picture " + name).getBytes("UTF-8"));
        }
        return f.getPath();
    }

    static void assertIcon(int drawable, android.widget.ImageView v) {
        assertEquals(drawable, shadowOf(v.getDrawable()).getCreatedFromResId());
    }
}
