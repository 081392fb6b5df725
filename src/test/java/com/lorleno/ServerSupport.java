package com.lorleno;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.User;
import com.lorleno.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the server stand-in on 127.0.0.1, started once per JVM, with Constant pointed at it
 * through the "lorleno.host" property (call start() before anything loads Constant, e.g. in
 * a @BeforeClass); signing in a seed user; waiting for HTTP callbacks on the main looper.
 */
public class ServerSupport {
    private static StubServer server;
    private static String host;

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

    /** Stores the seed user uid (with its token) as the signed-in user. */
    public static void signIn(String uid) {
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
    }

    /** Idles the main looper until the condition holds; fails after 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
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
