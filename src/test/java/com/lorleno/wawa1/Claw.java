package com.lorleno.wawa1;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;
import com.lorleno.ui.home.HomeFragment;
import com.lorleno.ui.home.HomeUserFragment;
import com.lorleno.ui.wawa.HomeWawaActivity;
import com.lorleno.ui.wawa.WawaActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the claw-game tests share: machines and catches of their own, the way in from the home tab,
 * presses, waits, popups. WawaActivity loads its player library in a static block, so the game
 * package is instrumented (Robolectric skips System.loadLibrary there).
 */
@Config(instrumentedPackages = "com.lorleno.ui.wawa")
public abstract class Claw extends ServerSupport {
    private static final List<String> machines = new ArrayList<>();
    /** Machine ids are never reused, so no viewer, barrage or catch of an earlier test shows. */
    private static int machineCount;

    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void dropMachines() {
        synchronized (st()) {
            for (String mid : machines) st().table("machines").remove(st().find("machines", "mid", mid));
            machines.clear();
        }
    }

    static String machine(String name) {
        return machine(name, 0, "10", "10");
    }

    /** A free machine of the test's own holding the seed prize 700001 (皮卡丘); its mid. */
    static String machine(String name, int type, String price, String zkprice) {
        String mid = String.valueOf(692100 + machineCount++);
        String stream = "rtmp://live.gamehost.example/live/" + mid;
        row("machines", "mid", mid, "pid", "700001", "name", name, "url", "", "price", price, "zkprice", zkprice,
                "type", type, "status", 1, "plug_flow", "", "pull_flow1", "", "pull_flow2", stream + "_2", "pull_flow3", stream + "_3");
        machines.add(mid);
        return mid;
    }

    /** A turn of uid on a machine (status "1" caught, "0" missed), the newest catch of all; its id. */
    static String doll(String uid, String mid, String status) {
        String id = st().nextId("dolls", "id");
        row("dolls", "id", id, "uid", uid, "catch_uid", uid, "mid", mid, "pid", "700001", "status", status,
                "post_status", "2", "time", System.currentTimeMillis(), "video_url", "");
        return id;
    }

    /** The home tab's user page, as MainActivity shows it to the signed-in user. */
    static View homePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeUserFragment) return f.getView();
        }
        throw new AssertionError("no HomeUserFragment");
    }

    /** The machine list, through the home tab's claw-machine header. */
    static HomeWawaActivity list() {
        return open(homePage().findViewById(R.id.title_home_txt), HomeWawaActivity.class);
    }

    /** The game room of a machine, through the home tab's machine strip. */
    static WawaActivity room(String name) {
        RecyclerView strip = homePage().findViewById(R.id.mRecyclerView);
        return playing(open(rowNamed(strip, name), WawaActivity.class));
    }

    /** Waits until the room's two players have started and reported their first events. */
    static WawaActivity playing(WawaActivity room) {
        ViewGroup video = room.findViewById(R.id.mLinearLayout);
        until(() -> video.getChildCount() > 1 && video.getChildAt(video.getChildCount() - 1) instanceof SurfaceView
                && video.getChildAt(video.getChildCount() - 2) instanceof SurfaceView);
        idle();
        return room;
    }

    /** The row showing this text, once the list has it (laid out wide and tall). */
    static View rowNamed(RecyclerView list, String text) {
        View[] found = new View[1];
        until(() -> {
            lay(list, 20000, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A short press (0.1 s) of a held control. */
    static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until every request sent has been answered and its callback has run. */
    static void settle() {
        okhttp3.Dispatcher d = com.lzy.okhttputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        until(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        idle();
    }

    static List<String> shownTexts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Waits for a shown popup holding this view id (a newer catch notice may be on top); its window. */
    static View popupWith(int id) {
        View[] found = new View[1];
        until(() -> {
            List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                    ReflectionHelpers.loadClass(Claw.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
            for (View w : windows) if (!w.getClass().getSimpleName().equals("DecorView") && w.findViewById(id) != null) found[0] = w;
            return found[0] != null;
        });
        return found[0];
    }
}
