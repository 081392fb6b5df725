package com.lorleno.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;
import com.lzy.imagepicker.bean.ImageItem;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Base of the message and team-up tests: own data on the stand-in, screens and their results, typing. */
public class MessageBase extends ServerSupport {

    public static String id(String table, String field) {
        return st().nextId(table, field);
    }

    /** A group of the owner's (5 places) with these other members. */
    public static String group(String owner, String name, String... others) {
        ArrayList<String> members = new ArrayList<>();
        members.add(owner);
        for (String o : others) members.add(o);
        String roomid = id("chatgroups", "roomid");
        row("chatgroups", "roomid", roomid, "uid", owner, "name", name, "group_url", "", "group_summary", name + "的介绍",
                "num", "5", "open_type", "0", "game", "王者荣耀", "qu", "QQ区", "members", members, "applies", new String[0]);
        return roomid;
    }

    public static MainActivity msgTab() {
        MainActivity m = start(MainActivity.class);
        tap(m, R.id.menu2);
        return m;
    }

    public static Intent nextAfterReply(Activity a, Class<?> c) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a, c);
    }

    public static Intent started() {
        return started;
    }

    /** Hands the finished child's result to the parent that started it. */
    public static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** On the screen just opened: types into a field (if any), taps a button, hands back the result. */
    public static void fill(Activity parent, Class<? extends Activity> c, int field, String s, int button) {
        Activity child = open(parent, c);
        if (field != 0) type(child, field, s);
        tap(child, button);
        back(child, parent);
    }

    public static String extras(Intent i, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(i.getExtras().get(k));
        return b.toString();
    }

    /** Answers the outside screen (a picker) the activity has just started. */
    public static void answer(Activity parent, Class<?> c, Intent data) {
        shadowOf(parent).receiveResult(next(parent, c), Activity.RESULT_OK, data);
        idle();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
        idle();
    }

    /** Asserts the screen (an Activity or a View) shows all these texts. */
    public static void shows(Object screen, String... parts) {
        String s = screen instanceof Activity ? shown((Activity) screen) : shown((View) screen);
        for (String p : parts) assertTrue(s, s.contains(p));
    }

    public static JsonObject grp(String roomid) {
        return find("chatgroups", "roomid", roomid);
    }

    public static void see(Activity a, String s) {
        waitFor(() -> shown(a).contains(s));
    }

    public static View item(Activity a, int list, int pos) {
        shown(a);
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView;
    }

    public static int count(Activity a, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Scrolls a list to its end (load-more). */
    public static void scrollEnd(Activity a, int list) {
        loadMore(a.findViewById(list));
    }

    public static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The picker's answer: one picture file. */
    public static Intent picked() throws Exception {
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = f.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return new Intent().putExtra("extra_result_items", items);
    }
}
