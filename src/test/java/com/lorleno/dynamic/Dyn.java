package com.lorleno.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;
import com.lorleno.stubserver.State;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the feed tests share: users and posts of their own in the stand-in, rows, taps, popups. */
@RunWith(RobolectricTestRunner.class)
public abstract class Dyn {

    @BeforeClass
    public static void server() {
        ServerSupport.start();
    }

    static State st() {
        return ServerSupport.server().state;
    }

    /** A new user: a copy of a seed user with its own uid, token and nickname. */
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

    static String me(String nickname) {
        String uid = user(nickname);
        ServerSupport.signIn(uid);
        return uid;
    }

    /** A post by uid (a comment when post is not null), with extra fields as name/value pairs. */
    static String post(String uid, String post, String content, Object... fields) {
        synchronized (st()) {
            JsonObject b = new JsonObject();
            String bid = st().nextId("blogs", "bid");
            b.addProperty("bid", bid);
            b.addProperty("uid", uid);
            if (post != null) b.addProperty("post_bid", post);
            b.addProperty("to_uid", "");
            b.addProperty("content", content);
            b.add("images", new JsonArray());
            b.addProperty("time", System.currentTimeMillis());
            for (int i = 0; i < fields.length; i += 2) {
                if (fields[i + 1] instanceof JsonArray) b.add((String) fields[i], (JsonArray) fields[i + 1]);
                else b.addProperty((String) fields[i], (String) fields[i + 1]);
            }
            st().table("blogs").add(b);
            return bid;
        }
    }

    /** Pictures {z_image, o_image} as the stand-in keeps them. */
    static JsonArray images(String... urls) {
        JsonArray out = new JsonArray();
        for (String url : urls) {
            JsonObject img = new JsonObject();
            img.addProperty("z_image", url);
            img.addProperty("o_image", url);
            out.add(img);
        }
        return out;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void follow(String uid, String other) {
        synchronized (st()) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("follow_uid", other);
            st().table("follows").add(f);
        }
    }

    /** Rows of a table matching field/value pairs. */
    static int count(String table, String... match) {
        synchronized (st()) {
            int n = 0;
            for (JsonElement e : st().table(table)) {
                boolean all = true;
                for (int i = 0; i < match.length; i += 2) all &= e.getAsJsonObject().has(match[i])
                        && match[i + 1].equals(e.getAsJsonObject().get(match[i]).getAsString());
                if (all) n++;
            }
            return n;
        }
    }

    static boolean liked(String uid, String bid) {
        return count("blog_favors", "uid", uid, "bid", bid) == 1;
    }

    /** The stored upload an URL of the stand-in names. */
    static JsonObject upload(String url) {
        return st().find("uploads", "key", url.substring(url.indexOf("/file/") + 6));
    }

    /** The main screen on its feed tab: "广场" (all posts) or "关注" (followed). */
    static MainActivity feed(boolean followed) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu3));
        if (followed) click(main.findViewById(R.id.feed_mine));
        return main;
    }

    /** The shown list with this id (the feed tab holds one per fragment). */
    static RecyclerView list(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** Lays a list (with its pull-to-refresh parent) out at 1080x800. */
    static void layout(View list) {
        View p = (View) list.getParent();
        p.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 1080, 800);
    }

    /** The row of the list showing text, once it is there. */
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

    static List<String> rows(RecyclerView list) {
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

    /** Idles (moving the clock on) until the condition holds; fails after 5 s. */
    static void until(BooleanSupplier condition) {
        ServerSupport.waitFor(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    /** Idles about half a second, so late answers arrive too. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** A tap a second after the last one (the app drops repeat taps within a second). */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
        idle();
    }

    static void waitToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The content of the popup shown last, or null when none shows. */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands a finished screen's result to the screen that started it with that intent. */
    static void giveBack(Activity from, Activity to, Intent started) {
        until(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** A small file standing for a picture or clip on the device. */
    static String file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes("UTF-8"));
        }
        return f.getPath();
    }

    static void assertIcon(int drawable, View v) {
        assertEquals(drawable, shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
    }
}
