package com.lorleno;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp [-Dlorleno.user=<uid>]` starts the server
 * stand-in, launches the launcher activity as Android would (following the screen it opens when it
 * finishes at once, e.g. sign-in) and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void server() {
        System.out.println("server stand-in: " + ServerSupport.start());
    }

    @Test
    public void start() throws Exception {
        String uid = System.getProperty("lorleno.user");
        if (uid != null && !uid.isEmpty()) ServerSupport.signIn(uid);
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shown.isFinishing()) {
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null) break;
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + shown.getClass().getName());
        for (String text : ServerSupport.texts(shown.getWindow().getDecorView())) System.out.println(text);
    }
}
