package com.lorleno.wawa2;

import android.app.*;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.lorleno.*;
import com.lorleno.ui.wawa.*;
import com.lorleno.ui.wawa.address.ReceiveAddressActivity;

import org.robolectric.*;
import org.robolectric.shadows.*;

/** Steps the my-dolls tests share: dolls and addresses of their own, the screens to them, popups. */
public abstract class DollsBase extends ServerSupport {
    private static long clock = System.currentTimeMillis();

    /** Adds a row of (field, value) pairs with a new id in idField; returns the id. */
    static String add(String table, String idField, Object... kv) {
        synchronized (st()) {
            String id = st().nextId(table, idField);
            row(table, kv).addProperty(idField, id);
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

    static void friends(String a, String b) {
        follow(a, b);
        follow(b, a);
    }

    /** The main screen on the Mine tab. */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu4));
        return main;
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

    /** Whether a popup showing text is up. */
    static boolean asked(String text) {
        return popup() != null && texts(popup()).contains(text);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
