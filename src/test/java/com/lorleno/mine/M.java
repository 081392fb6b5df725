package com.lorleno.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;
import com.lorleno.stubserver.State;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the Mine tests share: users and rows of their own, taps, screens, lists, popups. */
public abstract class M {
    @BeforeClass
    public static void server() {
        ServerSupport.start();
    }

    static State st() {
        return ServerSupport.server().state;
    }

    /** A new user: seed user 100002 (小红's profile, no games) with its own uid, token and nickname. */
    static String user(String nickname) {
        synchronized (st()) {
            JsonObject u = st().find("users", "uid", "100002").deepCopy();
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

    static JsonObject row(String table, String... fieldValues) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < fieldValues.length; i += 2) r.addProperty(fieldValues[i], fieldValues[i + 1]);
        synchronized (st()) {
            st().table(table).add(r);
        }
        return r;
    }

    static String game(String uid, String game, String qu, String dan) {
        String ugid = st().nextId("user_games", "ugid");
        row("user_games", "ugid", ugid, "uid", uid, "game", game, "qu", qu, "dan", dan);
        return ugid;
    }

    /** A like given on a past day. */
    static void liked(String from, String to) {
        row("favors", "uid", from, "other_uid", to, "day", "2020-01-01").addProperty("time", System.currentTimeMillis());
    }

    static void follow(String uid, String other) {
        row("follows", "uid", uid, "follow_uid", other);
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

    static String field(String table, String idField, String id, String field) {
        synchronized (st()) {
            JsonObject r = st().find(table, idField, id);
            return r == null ? null : r.get(field).getAsString();
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** The main screen on the Mine tab, once it shows the nickname. */
    static MainActivity mine(String nickname) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu4));
        until(() -> nickname.equals(text(main, R.id.nickname)));
        return main;
    }

    static <T extends Activity> T open(View v, Class<T> cls) {
        return start(tap(v, cls));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent i) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static <T extends Activity> T start(Class<T> cls, String name, String value) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(name, value));
    }

    /** Taps a view; the intent of the screen it opened, of class cls. */
    static Intent tap(View v, Class<?> cls) {
        click(v);
        return next(cls);
    }

    static Intent next(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void until(BooleanSupplier condition) {
        ServerSupport.waitFor(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the views, joined by spaces. */
    static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(text(a, id));
        return b.toString();
    }

    static String shown(View v) {
        return String.join("|", ServerSupport.texts(v));
    }

    static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** Waits until the list has n rows, then lays it out. */
    static RecyclerView rows(View root, int id, int n) {
        RecyclerView list = root.findViewById(id);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return lay(list, 1600);
    }

    /** Lays a list (with its parent) out at 1080 x height. */
    static RecyclerView lay(RecyclerView list, int height) {
        View p = (View) list.getParent();
        p.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 1080, height);
        return list;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the latest custom (top) toast. */
    static String topToast() {
        return ShadowToast.getLatestToast() == null ? null : shown(ShadowToast.getLatestToast().getView());
    }

    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
