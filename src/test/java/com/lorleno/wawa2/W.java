package com.lorleno.wawa2;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonObject;
import com.lorleno.*;
import com.lorleno.stubserver.State;
import com.lorleno.ui.wawa.*;
import com.lorleno.ui.wawa.address.ReceiveAddressActivity;

import org.junit.BeforeClass;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the my-dolls tests share: users, dolls and addresses of their own, taps, screens, popups. */
public abstract class W {
    private static long clock = System.currentTimeMillis();

    @BeforeClass
    public static void server() {
        ServerSupport.start();
    }

    static State st() {
        return ServerSupport.server().state;
    }

    /** A new user (a copy of a seed user with its own uid, token, nickname and gold). */
    static String user(String nickname, int gold) {
        synchronized (st()) {
            JsonObject u = st().find("users", "uid", "100002").deepCopy();
            String uid = st().nextId("users", "uid");
            u.addProperty("uid", uid);
            u.addProperty("token", "tk" + uid);
            u.addProperty("phone", "");
            u.addProperty("nickname", nickname);
            u.addProperty("fee_count", String.valueOf(gold));
            st().table("users").add(u);
            return uid;
        }
    }

    static String me(String nickname, int gold) {
        String uid = user(nickname, gold);
        ServerSupport.signIn(uid);
        return uid;
    }

    /** Adds a row of (field, value) pairs with a new id in idField; returns the id. */
    static String add(String table, String idField, Object... kv) {
        synchronized (st()) {
            JsonObject r = new JsonObject();
            String id = st().nextId(table, idField);
            r.addProperty(idField, id);
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i + 1] instanceof Number) r.addProperty((String) kv[i], (Number) kv[i + 1]);
                else r.addProperty((String) kv[i], (String) kv[i + 1]);
            }
            st().table(table).add(r);
            return id;
        }
    }

    /** A caught doll of uid (prize pid), newer than every doll made before; post_status "2": stored. */
    static String doll(String uid, String pid, String postStatus) {
        return add("dolls", "id", "uid", uid, "catch_uid", uid, "mid", "600001", "pid", pid, "status", "1",
                "post_status", postStatus, "time", clock += 60000, "video_url", "");
    }

    /** A missed turn of uid. */
    static String miss(String uid, String pid) {
        return add("dolls", "id", "uid", uid, "catch_uid", uid, "mid", "600001", "pid", pid, "status", "0",
                "post_status", "2", "time", clock += 60000, "video_url", "");
    }

    static String address(String uid, String nickname, String province, int type) {
        return add("addresses", "id", "uid", uid, "nickname", nickname, "phone", "13900000000",
                "province", province, "city", "某市", "area", "某区", "detail", "某路1号", "type", type);
    }

    static void follow(String uid, String other) {
        add("follows", "id", "uid", uid, "follow_uid", other);
    }

    static void friends(String a, String b) {
        follow(a, b);
        follow(b, a);
    }

    static String field(String table, String idField, String id, String field) {
        synchronized (st()) {
            JsonObject r = st().find(table, idField, id);
            return r == null ? null : r.get(field).getAsString();
        }
    }

    /** The main screen on the Mine tab. */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu4));
        return main;
    }

    /** Taps a view and starts the screen it opens (checking its class). */
    static <T extends Activity> T open(View v, Class<T> cls) {
        return start(tap(v, cls));
    }

    static <T extends Activity> T start(Intent i) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(cls, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps a view; the intent of the screen it opened, of class cls (null: none opened). */
    static Intent tap(View v, Class<?> cls) {
        click(v);
        return next(cls);
    }

    /** The intent of the screen opened last, of class cls (null: none opened). */
    static Intent next(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (cls == null) assertEquals(null, i);
        else assertEquals(cls.getName(), i.getComponent().getClassName());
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

    static String shown(Activity a) {
        return String.join("|", ServerSupport.texts(a.getWindow().getDecorView()));
    }

    /** Waits until the list has n rows, then lays it out. */
    static RecyclerView rows(Activity a, int id, int n) {
        RecyclerView list = a.findViewById(id);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return lay(list, 1600);
    }

    /** Lays a list (with its parent) out at 1080 x height. */
    static <V extends View> V lay(V list, int height) {
        View p = (View) list.getParent();
        p.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 1080, height);
        return list;
    }

    /** My dolls (Mine tab → 我的娃娃), waiting for its rows (0: none awaited). */
    static MyWawaActivity myWawa(int rows) {
        MyWawaActivity a = open(mine().findViewById(R.id.myWawa), MyWawaActivity.class);
        if (rows > 0) rows(a, R.id.mRecyclerView, rows);
        return a;
    }

    static DeliveryWawaActivity delivery;

    /** The delivery picker (My dolls → 申请发货) listing n stored dolls. */
    static RecyclerView deliveryPicker(int rows, int n) {
        delivery = open(myWawa(rows).findViewById(R.id.wawa_delivery), DeliveryWawaActivity.class);
        return rows(delivery, R.id.mRecyclerView, n + 1);
    }

    /** The ship screen for the newest `ship` of n stored dolls, through the delivery picker. */
    static ReceiveAddressActivity ship(int n, int ship) {
        RecyclerView list = deliveryPicker(n, n);
        for (int i = 1; i <= ship; i++) tick(list, i);
        click(delivery.findViewById(R.id.wawa_delivery));
        if (ship == 1) click(popup().findViewById(R.id.do_option));
        ReceiveAddressActivity r = start(next(ReceiveAddressActivity.class));
        rows(r, R.id.receive_recyclerView, ship);
        return r;
    }

    /** Ticks a doll of a picker (row position, after the header). */
    static void tick(RecyclerView list, int position) {
        click(row(list, position).findViewById(R.id.checkClick));
    }

    static java.util.Set<String> set(String... values) {
        return new java.util.HashSet<>(java.util.Arrays.asList(values));
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The content of the popup shown last, while it shows. */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** Whether a popup showing text is up. */
    static boolean asked(String text) {
        return popup() != null && texts(popup()).contains(text);
    }

    static List<String> texts(View v) {
        return ServerSupport.texts(v);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Returns a finished screen's result to the screen that started it. */
    static void giveBack(Activity from, Activity to, Intent started) {
        until(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }
}
