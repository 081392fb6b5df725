package com.lorleno.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorleno.ServerSupport;
import com.lorleno.view.SwipeRefreshView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home-area tests: the stand-in, taps, list rows, the next screen. */
abstract class HomeBase {

    @BeforeClass
    public static void server() {
        ServerSupport.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the activity started last; checks its class and string extras (name, value, ...). */
    static Intent next(Activity from, Class<?> cls, String... extras) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        return intent;
    }

    /** Waits until every request sent has been answered and its callback has run. */
    static void settle() {
        okhttp3.Dispatcher d = com.lzy.okhttputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        ServerSupport.waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        idle();
    }

    /** Waits until the list shows at least n rows. */
    static RecyclerView rows(RecyclerView rv, int n) {
        ServerSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        return rv;
    }

    /** The row view at an adapter position, after a layout pass. */
    static View row(RecyclerView rv, int position) {
        rv.measure(MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 4000, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position of the first row showing this text. */
    static int rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (texts(row(rv, i)).contains(text)) return i;
        throw new AssertionError("no row with " + text);
    }

    /** How many users other than the signed-in one (uid me) have this sex ("" = any). */
    static int others(String me, String sex) {
        int n = 0;
        for (JsonElement e : ServerSupport.server().state.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.get("uid").getAsString().equals(me) && (sex.isEmpty() || u.has("sex") && sex.equals(u.get("sex").getAsString()))) n++;
        }
        return n;
    }

    static List<String> texts(View v) {
        return ServerSupport.texts(v);
    }

    /** The first visible TextView under root showing exactly this text. */
    static View byText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pull-to-refresh as the gesture ends. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(layout)).onRefresh();
        idle();
    }

    /** Scrolling the list to its end. */
    static void loadMore(SwipeRefreshView layout) throws Exception {
        layout.setLoading(false);
        ((SwipeRefreshView.OnLoadListener) field(SwipeRefreshView.class, "mOnLoadListener").get(layout)).onLoad();
        idle();
    }

    /** Scrolls to the end page by page until the list says there is no more. */
    static void loadToEnd(SwipeRefreshView layout) throws Exception {
        for (int i = 0; i < 30 && !"没有更多数据了".equals(toast()); i++) {
            loadMore(layout);
            settle();
        }
        assertEquals("没有更多数据了", toast());
    }

    /** A team-up of my own, the newest one, by a new user "路人195100" (drop with dropRows heis/users "195"). */
    static void newHei() {
        addUsers("195", 1, "2");
        JsonObject h = new JsonObject();
        h.addProperty("hid", ServerSupport.server().state.nextId("heis", "hid"));
        h.addProperty("uid", "195100");
        h.addProperty("game", "王者荣耀");
        h.addProperty("qu", "QQ区");
        h.addProperty("dan", "黄金");
        ServerSupport.server().state.table("heis").add(h);
    }

    /** A group of my own owned by 100002 (its only member), of this capacity; drop with dropRows. */
    static String newGroup(String num) {
        JsonObject g = new JsonObject();
        String id = ServerSupport.server().state.nextId("chatgroups", "roomid");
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
        ServerSupport.server().state.table("chatgroups").add(g);
        return id;
    }

    static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static JsonObject find(String table, String field, String value) {
        return ServerSupport.server().state.find(table, field, value);
    }

    /** Adds n users of this sex (uids prefix+"100"...), for paging; drop them with dropRows. */
    static void addUsers(String prefix, int n, String sex) {
        for (int i = 0; i < n; i++) {
            JsonObject u = new JsonObject();
            for (String f : new String[]{"summary", "url", "birthday"}) u.addProperty(f, "");
            u.addProperty("uid", prefix + (100 + i));
            u.addProperty("nickname", "路人" + prefix + (100 + i));
            u.addProperty("sex", sex);
            ServerSupport.server().state.table("users").add(u);
        }
    }

    /** Removes the rows whose field starts with prefix. */
    static void dropRows(String table, String field, String prefix) {
        JsonArray rows = ServerSupport.server().state.table(table);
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
