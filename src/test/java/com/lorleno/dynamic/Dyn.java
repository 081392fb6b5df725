package com.lorleno.dynamic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Steps the feed tests share: posts of their own in the stand-in, the feed tab, its lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class Dyn extends ServerSupport {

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
        return list(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(View v, int id) {
        if (v.getId() == id && v.isShown()) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the list's rows (laid out with its parent at 1080 x 800). */
    static List<String> listed(RecyclerView list) {
        idle();
        lay((View) list.getParent(), 1080, 800);
        return texts(list);
    }

    static int items(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Idles about half a second, so late answers arrive too. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(20);
        }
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
        assertEquals(drawable, icon(v));
    }
}
