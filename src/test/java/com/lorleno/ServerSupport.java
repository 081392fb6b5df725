package com.lorleno;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.User;
import com.lorleno.stubserver.State;
import com.lorleno.stubserver.StubServer;
import com.lzy.okhttputils.OkHttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the server stand-in on 127.0.0.1, started once per JVM, with Constant pointed at it
 * through the "lorleno.host" property (call start() before anything loads Constant, e.g. in
 * a @BeforeClass); signing in a seed user; waiting for HTTP callbacks on the main looper.
 * The area tests' base classes extend it for the steps they share: own users and rows on the stand-in,
 * idling (the clock moves 50 ms a pass), taps (1.1 s each), the next screen, list rows, toasts, popups.
 */
public class ServerSupport {
    private static final Gson gson = new Gson();
    private static StubServer server;
    private static String host;

    @BeforeClass
    public static void startServer() {
        start();
    }

    /**
     * Starts the stand-in if this Robolectric sandbox has none yet (a test class with its own
     * @Config runs in a sandbox of its own, with its own classes); returns its base URL.
     */
    public static String start() {
        synchronized (System.getProperties()) {
            if (server == null) {
                server = new StubServer();
                try {
                    host = server.start(0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                System.setProperty("lorleno.host", host);
            }
            return host;
        }
    }

    /** The running stand-in (its state: server().state.table/find). */
    public static StubServer server() {
        start();
        return server;
    }

    public static State st() {
        return server().state;
    }

    /**
     * A new user: a copy of the seed user seedUid with its own uid, token, an empty phone, the nickname
     * and further (field, value) pairs; its uid.
     */
    public static String newUser(String seedUid, String nickname, String... fieldValues) {
        synchronized (st()) {
            JsonObject u = st().find("users", "uid", seedUid).deepCopy();
            String uid = st().nextId("users", "uid");
            u.addProperty("uid", uid);
            u.addProperty("token", "tk" + uid);
            u.addProperty("phone", "");
            u.addProperty("nickname", nickname);
            for (int i = 0; i < fieldValues.length; i += 2) u.addProperty(fieldValues[i], fieldValues[i + 1]);
            st().table("users").add(u);
            return uid;
        }
    }

    /** Adds a row of (field, value) pairs to a stand-in table (values: strings, numbers, lists, Json). */
    public static JsonObject row(String table, Object... fieldValues) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < fieldValues.length; i += 2) r.add((String) fieldValues[i], gson.toJsonTree(fieldValues[i + 1]));
        synchronized (st()) {
            st().table(table).add(r);
        }
        return r;
    }

    /** A new user: a copy of seed user 100002 (小红's profile) with its own uid, token and nickname. */
    public static String user(String nickname) {
        return newUser("100002", nickname);
    }

    /** A new user as above, with this gold. */
    public static String user(String nickname, int gold) {
        return newUser("100002", nickname, "fee_count", String.valueOf(gold));
    }

    /** A new user, signed in. */
    public static String me(String nickname) {
        return signIn(user(nickname));
    }

    public static String me(String nickname, int gold) {
        return signIn(user(nickname, gold));
    }

    public static void follow(String uid, String other) {
        row("follows", "uid", uid, "follow_uid", other);
    }

    /** The rows of a table with these (field, value) pairs. */
    public static List<JsonObject> rows(String table, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (st()) {
            for (JsonElement e : st().table(table)) {
                JsonObject r = e.getAsJsonObject();
                boolean all = true;
                for (int i = 0; i < fieldValues.length; i += 2) {
                    all &= r.has(fieldValues[i]) && !r.get(fieldValues[i]).isJsonNull()
                            && fieldValues[i + 1].equals(r.get(fieldValues[i]).getAsString());
                }
                if (all) out.add(r);
            }
        }
        return out;
    }

    /** The first row of a table with these (field, value) pairs, else null. */
    public static JsonObject find(String table, String... fieldValues) {
        List<JsonObject> found = rows(table, fieldValues);
        return found.isEmpty() ? null : found.get(0);
    }

    public static int count(String table, String... fieldValues) {
        return rows(table, fieldValues).size();
    }

    /** A field of the row whose idField is id (null: no such row or field). */
    public static String field(String table, String idField, String id, String field) {
        synchronized (st()) {
            JsonObject r = st().find(table, idField, id);
            return r == null || !r.has(field) ? null : r.get(field).getAsString();
        }
    }

    /** Stores the seed user uid (with its token) as the signed-in user; its uid. */
    public static String signIn(String uid) {
        JsonObject row = server().state.find("users", "uid", uid);
        User user = new User();
        user.setUid(uid);
        user.setToken(row.get("token").getAsString());
        user.setNickname(row.get("nickname").getAsString());
        user.setUrl(row.get("url").getAsString());
        user.setSummary(row.get("summary").getAsString());
        user.setSex(row.get("sex").getAsString());
        user.setBirthday(row.get("birthday").getAsString());
        user.setHuanXinuid(uid);
        user.setHuanXinPassword(row.get("huanXinPassword").getAsString());
        user.setGameInfo("");
        LorleNoApplication.getLocalStore().storeUserData(user);
        LorleNoApplication.getLocalStore().setLoginIn(true);
        return uid;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no request is in flight and the answers have been handled on the main looper. */
    public static void awaitAnswers() {
        okhttp3.Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A test leaves no answer behind for the next one. */
    @After
    public void leaveNoAnswerBehind() {
        awaitAnswers();
    }

    /** Runs what is due on the main looper, moving its clock on 50 ms. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles (moving the clock on) until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        waitFor(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    /** A tap; the clock then moves on 1.1 s, past the app's guard that drops a repeat tap within a second. */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    public static void tap(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Taps a view and starts the screen it opens (checking its class). */
    public static <T extends Activity> T open(View v, Class<T> cls) {
        return start(tap(v, cls));
    }

    /** Starts the screen this activity started last (checking its class). */
    public static <T extends Activity> T open(Activity a, Class<T> cls) {
        return start(next(a, cls));
    }

    /** The screen start() built last, to end it. */
    public static ActivityController<?> last;

    public static <T extends Activity> T start(Intent i) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
            last = c;
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent i) {
        return start(i.setClass(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts a screen with these string extras (name, value, ...). */
    public static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent i = new Intent();
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return start(cls, i);
    }

    /** Taps a view; the intent of the screen it opened, of class cls (null: none opened). */
    public static Intent tap(View v, Class<?> cls) {
        click(v);
        return next(cls);
    }

    /** The intent of the screen the app started last, of class cls (null: none started). */
    public static Intent next(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (cls == null) assertEquals(null, i);
        else assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The intent next(activity, ...) took last. */
    protected static Intent started;

    /** The screen this activity started last; checks its class and string extras (name, value, ...). */
    public static Intent next(Activity from, Class<?> cls, String... extras) {
        Intent intent = started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        return intent;
    }

    /** Hands a finished screen's result to the screen that started it with that intent. */
    public static void giveBack(Activity from, Activity to, Intent started) {
        until(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The visible texts under a view (laid out at 1080 x 1600), joined by "|". */
    public static String shown(View v) {
        return String.join("|", texts(lay(v, 1080, 1600)));
    }

    public static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** Waits until the list has n rows (more: at least n), then lays it out (with its parent) at 1080 x 1600. */
    public static RecyclerView rows(RecyclerView list, int n, boolean more) {
        until(() -> list.getAdapter() != null && (more ? list.getAdapter().getItemCount() >= n : list.getAdapter().getItemCount() == n));
        lay((View) list.getParent(), 1080, 1600);
        return list;
    }

    public static RecyclerView rows(View root, int id, int n) {
        return rows((RecyclerView) root.findViewById(id), n, false);
    }

    public static RecyclerView rows(Activity a, int id, int n) {
        return rows(a.getWindow().getDecorView(), id, n);
    }

    /** Lays a view out at width x height. */
    public static <V extends View> V lay(V v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        return v;
    }

    /** The row view at an adapter position, after laying the list out at 4000 x 8000. */
    public static View row(RecyclerView list, int position) {
        lay(list, 4000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list showing text, once it is there (the list laid out with its parent at 1080 x 800). */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        until(() -> {
            lay((View) list.getParent(), 1080, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Scrolls a list to its end, which asks for the next page (its parent laid out 10 px tall: a single row reaches past it). */
    public static void loadMore(RecyclerView list) {
        lay((View) list.getParent(), 1080, 10);
        list.scrollBy(0, 100000);
        idle();
    }

    /** The text of the toast shown last (null: none). */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        until(() -> text.equals(toast()));
    }

    public static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The content of the popup shown last, while it shows (else null). */
    public static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** The drawable resource an ImageView shows. */
    public static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** The first view of this class under v (v itself included), else null. */
    public static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** The first TextView under root showing exactly this text, else null. */
    public static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the visible TextViews (and EditText hints when empty) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
