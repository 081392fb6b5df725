/*
 * Checks the machine list reached from the home tab: each row's price and status label, how a row
 * changes after the stored machine status is altered and time passes, and the room, banner, header
 * and catch-notice behaviour. Each test seeds a user with me and machines with machine, opens the
 * list through list(), then finds rows by machine name. Several checks depend on time being
 * advanced with idleFor, which ties the list's refresh and the catch notice's three-second life to
 * those waits.
 */
package com.lorleno.wawa1;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.wawa.HomeWawaActivity;
import com.lorleno.ui.wawa.MyCodeActivity;
import com.lorleno.ui.wawa.MyWawaActivity;
import com.lorleno.ui.wawa.WawaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The machine list (HomeWawaActivity), opened from the home tab's claw-machine header. */
@RunWith(RobolectricTestRunner.class)
public class MachineListTest extends Claw {

    @Test
    public void listShowsEachMachinesPriceAndStatusAndFollowsThePoll() {
        me("列表甲", 0);
        String one = machine("列表一号", 1, "30", "25");
        String two = machine("列表二号", 0, "12", "8");
        // Status 4 replaces the seeded status so that the second row reads 维修中; status 1 on the
        // first row reads 空闲中.
        st().find("machines", "mid", two).addProperty("status", 4);
        HomeWawaActivity l = list();
        assertTrue(shownTexts(l).containsAll(asList("欢乐抓娃娃", "我的娃娃")));
        RecyclerView grid = l.findViewById(R.id.mRecyclerView);
        assertTrue(texts(rowNamed(grid, "列表一号")).containsAll(asList("25币/次", "空闲中")));
        assertTrue(texts(rowNamed(grid, "列表二号")).containsAll(asList("12币/次", "维修中")));
        // The stored status changes while the screen is open, and after 1000 ms the row must read
        // 游戏中 without reopening, so the list refreshes on its own.
        st().find("machines", "mid", one).addProperty("status", 0);
        idleFor(1000);
        until(() -> texts(rowNamed(grid, "列表一号")).contains("游戏中"));
    }

    @Test
    public void machineOpensItsRoomWithThePriceShownAndItsStreams() {
        String me = me("列表乙", 100);
        String mid = machine("列表三号", 1, "30", "25");
        WawaActivity r = open(rowNamed(list().findViewById(R.id.mRecyclerView), "列表三号"), WawaActivity.class);
        // The room intent carries machine id, prize id, price, name, and a second stream address
        // built from the mid with the suffix _2.
        assertEquals(asList(mid, "700001", "25", "列表三号", "rtmp://live.gamehost.example/live/" + mid + "_2"),
                asList(r.getIntent().getStringExtra("mid"), r.getIntent().getStringExtra("pid"),
                        r.getIntent().getStringExtra("price"), r.getIntent().getStringExtra("wawaName"),
                        r.getIntent().getStringExtra("pull_flow2")));
        playing(r);
        // Once the room reports playing, the loading view must be hidden.
        assertEquals(View.GONE, r.findViewById(R.id.wawa_loading).getVisibility());
        until(() -> shownTexts(r).contains("100金币"));
        assertTrue(shownTexts(r).contains("25金币"));
        idleFor(600);
        click(r.findViewById(R.id.start));
        // Pressing start charges the 25 shown as the price: balance 100 drops to 75, and one fee
        // record of 25 is written.
        until(() -> "75".equals(field("users", "uid", me, "fee_count")));
        assertEquals("25", rows("fee_msgs", "uid", me).get(0).get("number").getAsString());
    }

    @Test
    public void bannerSlidesOpenTheWawaTabShareAndInviteCode() {
        me("列表丙", 0);
        HomeWawaActivity l = list();
        // The banner's first child is the ViewPager holding the slides. Its adapter appears only
        // after the banner data arrive, and three slides are expected.
        ViewPager slides = (ViewPager) ((ViewGroup) l.findViewById(R.id.banner)).getChildAt(0);
        until(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 3);
        lay(slides, 1000, 400);
        // Children are picked by index after layout: child 1 opens the share popup, and child 0
        // sends a MainActivity intent with wawaSign true.
        click(slides.getChildAt(1));
        popupWith(R.id.wechat_share);
        click(slides.getChildAt(0));
        assertTrue(next(MainActivity.class).getBooleanExtra("wawaSign", false));
        // After jumping to page 2 without animation and laying out again, the last child is tapped
        // and must open MyCodeActivity.
        slides.setCurrentItem(2, false);
        lay(slides, 1000, 400);
        tap(slides.getChildAt(slides.getChildCount() - 1), MyCodeActivity.class);
    }

    @Test
    public void headerOpensMyDollsAndBackCloses() {
        me("列表丁", 0);
        HomeWawaActivity l = list();
        // On the list, click_finish opens My dolls, and back finishes the list.
        tap(l.findViewById(R.id.click_finish), MyWawaActivity.class);
        click(l.findViewById(R.id.back));
        assertTrue(l.isFinishing());
    }

    @Test
    public void aNewCatchIsAnnouncedBelowTheBarForThreeSeconds() {
        me("列表戊", 0);
        String mid = machine("列表四号");
        HomeWawaActivity l = list();
        // A catch by another user on a seeded machine, made after the list is open, raises the
        // notice, which shows the catcher and the prize text.
        doll(user("抓手甲", 0), mid, "1");
        until(() -> popup() != null && texts(popup()).containsAll(asList("抓手甲", "抓到 皮卡丘")));
        // After 3000 ms the notice is gone, and a later catch must raise a new one.
        idleFor(3000);
        assertEquals(null, popup());
        doll(user("抓手乙", 0), mid, "1");
        until(() -> popup() != null && texts(popup()).contains("抓手乙"));
    }

    @Test
    public void aCatchComingWhileTheLastIsShownReplacesIt() {
        me("列表己", 0);
        String mid = machine("列表五号");
        list();
        doll(user("抓手丙", 0), mid, "1");
        until(() -> popup() != null && texts(popup()).contains("抓手丙"));
        // A second catch arrives while the first notice is still up. Pausing and resuming the last
        // activity lets the screen pick it up, and the notice then names the newer catcher.
        doll(user("抓手丁", 0), mid, "1");
        last.pause().resume();
        until(() -> popup() != null && texts(popup()).contains("抓手丁"));
    }
}
