/*
 * Robolectric tests for the doll screens: the user's own dolls from the Mine tab, the three
 * records tabs opened from that list, and another user's dolls reached from their card. Each test
 * puts its dolls, misses, gives or posts in place before opening a screen, then checks rows,
 * badges, icons and the extras of the intents that taps start. Rows are expected newest first, so
 * the record created last is row 0.
 */
package com.lorleno.wawa2;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.wawa.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.*;

/** My dolls (Mine tab → 我的娃娃), its records tabs, and another user's dolls. */
@RunWith(RobolectricTestRunner.class)
public class MyDollsTest extends DollsBase {

    @Test
    public void myDollsShowEachWithItsBadge() {
        String me = me("列表甲", 0);
        doll(me, "700001", "1");
        doll(me, "700002", "0");
        doll(me, "700001", "2");
        // Newest first, row 0 is the last doll, status "2", with no badge; row 1 is status "0"
        // with applyed; row 2 is status "1" with deliveried.
        MyWawaActivity a = myWawa(3);
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        assertTrue(shown(a).contains("我的娃娃|记录"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.deliveryStatus).getVisibility());
        assertEquals(R.drawable.applyed, icon(row(list, 1).findViewById(R.id.deliveryStatus)));
        assertEquals(R.drawable.deliveried, icon(row(list, 2).findViewById(R.id.deliveryStatus)));
        assertTrue(texts(row(list, 1)).contains("小黄鸭"));
        assertTrue(texts(row(list, 2)).contains("皮卡丘"));
    }

    @Test
    public void noDollsShowTheBlankPageWithoutButtons() {
        me("列表乙", 0);
        MyWawaActivity a = myWawa(0);
        until(() -> a.findViewById(R.id.blank_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.mywawa_btn).getVisibility());
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappingADollOpensItsDetail() {
        String me = me("详情甲", 0);
        doll(me, "700002", "2");
        String newer = doll(me, "700001", "2");
        MyWawaActivity a = myWawa(2);
        // Row 0 is the newer doll, so its pid and record id are the ones expected in the detail
        // intent.
        Intent i = tap(row(a.findViewById(R.id.mRecyclerView), 0), WawaDetailActivity.class);
        assertEquals("700001", i.getStringExtra("pid"));
        assertEquals(newer, i.getStringExtra("id"));
        assertTrue(i.getBooleanExtra("isMe", false));
    }

    @Test
    public void bottomButtonsOpenTheDeliveryAndGivePickers() {
        doll(me("发赠钮", 0), "700001", "2");
        // One doll of status "2" is enough for the delivery and give buttons to use their open
        // icons and start their pickers.
        MyWawaActivity a = myWawa(1);
        assertEquals(R.drawable.after_, icon(a.findViewById(R.id.deliveryImg)));
        assertEquals(R.drawable.wawa_give, icon(a.findViewById(R.id.giveImg)));
        tap(a.findViewById(R.id.wawa_delivery), DeliveryWawaActivity.class);
        tap(a.findViewById(R.id.wawa_give), GiveWawaActivity.class);
    }

    @Test
    public void bottomButtonsAreClosedWithoutStoredDolls() {
        String me = me("无存娃", 0);
        doll(me, "700001", "0");
        doll(me, "700002", "1");
        // Statuses "0" and "1" alone leave both buttons with closed icons, and their taps are made
        // with no screen class expected.
        MyWawaActivity a = myWawa(2);
        assertEquals(R.drawable.after_close, icon(a.findViewById(R.id.deliveryImg)));
        assertEquals(R.drawable.wawa_give_close, icon(a.findViewById(R.id.giveImg)));
        tap(a.findViewById(R.id.wawa_delivery), null);
        tap(a.findViewById(R.id.wawa_give), null);
    }

    @Test
    public void aDollGivenAwayLeavesNoRowUnderTheBlankPage() {
        String me = me("送空页甲", 0);
        String d = doll(me, "700001", "2");
        // The activity is built from the intent the Mine tab starts, so the test holds a
        // controller and drives the lifecycle itself.
        ActivityController<MyWawaActivity> c = Robolectric.buildActivity(MyWawaActivity.class,
                tap(mine().findViewById(R.id.myWawa), MyWawaActivity.class)).setup();
        rows(c.get(), R.id.mRecyclerView, 1);
        // Setting the doll's uid to another user models giving it away while the screen is in the
        // background.
        st().find("dolls", "id", d).addProperty("uid", user("送空页乙", 0));
        // After this round trip back to the screen the blank page must show and the list, laid out
        // at full screen size, must hold no rows.
        c.pause().stop().restart().start().resume();
        until(() -> c.get().findViewById(R.id.blank_bg).getVisibility() == View.VISIBLE);
        assertEquals(0, lay((RecyclerView) c.get().findViewById(R.id.mRecyclerView), 1080, 1600).getChildCount());
    }

    @Test
    public void aStoredDollBelowTheFirstScreenOpensTheButtons() {
        String me = me("下存甲", 0);
        doll(me, "700001", "2");
        // The stored doll is created first, so it is the oldest and ends up as row 25 of 25, below
        // the first screen; the buttons must still open.
        for (int i = 0; i < 24; i++) doll(me, "700002", "0");
        MyWawaActivity a = myWawa(25);
        assertEquals(R.drawable.after_, icon(a.findViewById(R.id.deliveryImg)));
        tap(a.findViewById(R.id.wawa_give), GiveWawaActivity.class);
    }

    @Test
    public void aNewCatchIsAnnouncedForThreeSeconds() {
        me("通知甲", 0);
        doll(user("通知乙", 0), "700002", "2");
        myWawa(0);
        until(() -> popup() != null && texts(popup()).containsAll(Arrays.asList("通知乙", "抓到 小黄鸭")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(popup());
    }

    @Test
    public void aSecondCatchReplacesTheBannerForItsOwnThreeSeconds() {
        me("通知丙", 0);
        doll(user("通知丁", 0), "700002", "2");
        myWawa(0);
        until(() -> popup() != null && texts(popup()).contains("通知丁"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Two seconds into the first banner a second catch arrives; pausing and resuming then lets
        // the screen see it.
        doll(user("通知戊", 0), "700001", "2");
        last.pause().resume();
        until(() -> popup() != null && texts(popup()).containsAll(Arrays.asList("通知戊", "抓到 皮卡丘")));
        // Two more seconds make four since the first banner but only two since the second, so the
        // banner must still be up: its three seconds start over.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(popup());
    }

    /** The records screen (header 记录) and the fragment of tab i, shown. */
    static Fragment tab(WawaRecordActivity r, int i) {
        ViewPager pager = r.findViewById(R.id.mViewpager);
        pager.setCurrentItem(i, false);
        idle();
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /**
     * Waits for tab i's fragment to have a view and for its list adapter to hold exactly n rows,
     * then returns the list passed through lay with a 1080 by 400 size.
     */
    static RecyclerView tabRows(WawaRecordActivity r, int i, int n) {
        Fragment f = tab(r, i);
        until(() -> f.getView() != null);
        RecyclerView list = f.getView().findViewById(R.id.mRecyclerView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return lay(list, 1080, 400);
    }

    static WawaRecordActivity records() {
        return open(myWawa(0).findViewById(R.id.click_finish), WawaRecordActivity.class);
    }

    @Test
    public void catchRecordsListEveryTurn() {
        String me = me("抓取甲", 0);
        doll(me, "700001", "2");
        miss(me, "700002");
        WawaRecordActivity r = records();
        RecyclerView list = tabRows(r, 0, 2);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("小黄鸭", "失败")));
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("皮卡丘", "成功")));
        assertEquals("700001", tap(row(list, 1), RecordWawaDetailActivity.class).getStringExtra("pid"));
    }

    @Test
    public void catchRecordsLoadTheNextPageAtTheBottomAndStartOverAfterATabTrip() {
        String me = me("分页甲", 0);
        for (int i = 0; i < 12; i++) miss(me, "700001");
        WawaRecordActivity r = records();
        // Twelve misses load as a page of 10; scrolling to the bottom brings the last 2, and a
        // trip to tab 2 and back starts again from the first page.
        RecyclerView list = tabRows(r, 0, 10);
        list.scrollBy(0, 5000);
        until(() -> list.getAdapter().getItemCount() == 12);
        tab(r, 2);
        tabRows(r, 0, 10);
    }

    @Test
    public void aFailedNextPageOfCatchRecordsCanBeLoadedAgain() {
        String me = me("分页乙", 0);
        for (int i = 0; i < 12; i++) miss(me, "700001");
        WawaRecordActivity r = records();
        RecyclerView list = tabRows(r, 0, 10);
        // With the token changed to one that is not the user's, the next page answers 请先登录.
        st().find("users", "uid", me).addProperty("token", "gone");
        list.scrollBy(0, 5000);
        awaitAnswers();
        toast("请先登录");
        // The token is put back as "tk" plus the uid, and scrolling up and down again must retry
        // the failed page and reach 12 rows.
        st().find("users", "uid", me).addProperty("token", "tk" + me);
        list.scrollBy(0, -200);
        list.scrollBy(0, 5000);
        until(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void giveRecordsTellSentFromReceived() {
        String me = me("赠记甲", 0), friend = user("赠记乙", 0);
        give(friend, me, "700002");
        give(me, friend, "700001");
        RecyclerView list = tabRows(records(), 1, 2);
        // The give by me was added last, so row 0 is the sent record and row 1 the received one.
        TextView sent = row(list, 0).findViewById(R.id.reason), got = row(list, 1).findViewById(R.id.reason);
        assertEquals("送出 皮卡丘 给 赠记乙", sent.getText().toString());
        assertEquals(R.drawable.present, icon(row(list, 0).findViewById(R.id.giveSign)));
        assertEquals("收到 小黄鸭 来自 赠记乙", got.getText().toString());
        assertEquals(R.drawable.receive, icon(row(list, 1).findViewById(R.id.giveSign)));
        ClickableSpan[] spans = ((Spanned) got.getText()).getSpans(0, got.length(), ClickableSpan.class);
        // The first link in the received text opens the doll's record detail and the second opens
        // the giver's card.
        spans[0].onClick(got);
        assertEquals("700002", next(RecordWawaDetailActivity.class).getStringExtra("pid"));
        spans[1].onClick(got);
        assertEquals(friend, next(OtherUserCardActivity.class).getStringExtra("uid"));
    }

    /**
     * Adds one gives row named from its pid, 皮卡丘 for 700001 and 小黄鸭 otherwise; adding the table's
     * current size to the time keeps each give later than the one before, even within one
     * millisecond.
     */
    private static void give(String from, String to, String pid) {
        add("gives", "id", "fuid", from, "tuid", to, "pid", pid, "name", "700001".equals(pid) ? "皮卡丘" : "小黄鸭",
                "time", System.currentTimeMillis() + st().table("gives").size());
    }

    @Test
    public void shipmentRecordsTellWaitingFromShipped() {
        String me = me("收货甲", 0);
        // s 0 makes a 皮卡丘 post with pstatus 0 at time t and s 1 a 小黄鸭 post with pstatus 1 at t+1,
        // so row 0 shows 已发货 and row 1 待发货.
        for (int s = 0; s < 2; s++) {
            add("posts", "id", "uid", me, "pid", "70000" + (s + 1), "pid_name", s == 0 ? "皮卡丘" : "小黄鸭",
                    "pstatus", s, "time", System.currentTimeMillis() + s);
        }
        RecyclerView list = tabRows(records(), 2, 2);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("小黄鸭", "已发货")));
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("皮卡丘", "待发货")));
        assertEquals("700001", tap(row(list, 1), RecordWawaDetailActivity.class).getStringExtra("pid"));
    }

    static OtherWawaActivity otherWawa(String other, int rows) {
        OtherUserCardActivity card = start(new Intent(RuntimeEnvironment.getApplication(), OtherUserCardActivity.class)
                .putExtra("uid", other));
        // Waiting for the nickname makes sure the card has loaded before its dolls button is
        // pressed.
        until(() -> shown(card).contains(field("users", "uid", other, "nickname")));
        OtherWawaActivity a = open(card.findViewById(R.id.myWawa), OtherWawaActivity.class);
        rows(a, R.id.mRecyclerView, rows);
        return a;
    }

    @Test
    public void anotherUsersDollsShowOnTheirPage() {
        doll(me("旁观甲", 0), "700001", "2");
        String other = user("旁观乙", 0);
        // The signed-in user's own doll must not show here; the other user's doll is listed
        // although its status is "0".
        doll(other, "700002", "0");
        OtherWawaActivity a = otherWawa(other, 1);
        assertTrue(shown(a).contains("Ta的娃娃"));
        assertTrue(texts(a.findViewById(R.id.mRecyclerView)).contains("小黄鸭"));
    }

    @Test
    public void tappingAnotherUsersDollOpensItsDetail() {
        me("旁观丙", 0);
        String other = user("旁观丁", 0);
        doll(other, "700002", "2");
        String newer = doll(other, "700001", "2");
        OtherWawaActivity a = otherWawa(other, 2);
        Intent i = tap(row(a.findViewById(R.id.mRecyclerView), 0), WawaDetailActivity.class);
        // isMe is read with a default of true, so a false result shows the intent really carries
        // false.
        assertEquals(Arrays.asList("700001", newer, other, false),
                Arrays.asList(i.getStringExtra("pid"), i.getStringExtra("id"), i.getStringExtra("otherUid"), i.getBooleanExtra("isMe", true)));
    }
}
