package com.lorleno.wawa1;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.wawa.OnLookersActivity;
import com.lorleno.ui.wawa.PayActivity;
import com.lorleno.ui.wawa.WawaActivity;
import com.lorleno.ui.wawa.WawaBottomActivity;
import com.lorleno.ui.wawa.WawaSettingActivity;
import com.lorleno.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game room (WawaActivity), entered from the home tab's machine strip. */
@RunWith(RobolectricTestRunner.class)
public class ClawRoomTest extends Claw {

    /** A room whose start button the status poll has enabled. */
    private static WawaActivity ready(String name) {
        WawaActivity r = room(name);
        idleFor(600);
        return r;
    }

    private static void startTurn(WawaActivity r) {
        click(r.findViewById(R.id.start));
        until(() -> r.findViewById(R.id.onGame).getVisibility() == View.VISIBLE);
    }

    /** A short press of a direction; waits until the claw is at this coordinate. */
    private static void move(WawaActivity r, int button, String mid, String axis, String at) {
        press(r.findViewById(button));
        until(() -> at.equals(field("machines", "mid", mid, axis)));
    }

    @Test
    public void enteringShowsBalancePriceAndVideoAndCountsMeAsViewer() {
        String me = me("进房甲", 50);
        String mid = machine("进房机", 0, "10", "10");
        WawaActivity r = room("进房机");
        assertEquals(View.GONE, r.findViewById(R.id.wawa_loading).getVisibility());
        assertTrue((r.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        until(() -> shown(r).containsAll(Arrays.asList("50金币", "10金币")));
        assertEquals(mid, rows("watchers", "uid", me).get(0).get("mid").getAsString());
    }

    @Test
    public void spectatingShowsThePlayerBarrageAndViewersAndRefusesStart() {
        me("看客甲", 50);
        String mid = machine("围观机", 0, "10", "10");
        String other = user("正玩乙", 0);
        WawaActivity r = ready("围观机");
        assertEquals(R.drawable.wawa_start_selecter, icon(r.findViewById(R.id.start)));
        JsonObject m = st().find("machines", "mid", mid);
        m.addProperty("status", 0);
        m.addProperty("player", other);
        m.addProperty("hold_until", System.currentTimeMillis() + 40000);
        // (the barrage polls ask for the seconds just after entering)
        add("tips", "mid", mid, "nickname", "正玩乙", "info", "加油", "time", System.currentTimeMillis() / 1000 + 1);
        add("watchers", "mid", mid, "uid", other);

        r.findViewById(R.id.start).performClick();
        toast("有人正在游戏中，请稍候");
        idleFor(600);
        until(() -> texts(r.findViewById(R.id.wawa_user)).contains("正玩乙"));
        assertEquals(R.drawable.go_close, icon(r.findViewById(R.id.start)));
        idleFor(6000);
        until(() -> "2".equals(((android.widget.TextView) r.findViewById(R.id.userList_number)).getText().toString()));
        RecyclerView viewers = r.findViewById(R.id.onLookers);
        assertEquals(2, viewers.getAdapter().getItemCount());
        RecyclerView barrage = r.findViewById(R.id.danmuRecyclerView);
        until(() -> texts(lay(barrage, 800, 800)).containsAll(Arrays.asList("正玩乙 ", " 加油")));
    }

    @Test
    public void aTurnChargesGoldMovesTheClawAndADropOverThePrizeCatchesIt() {
        String me = me("玩家甲", 50);
        String mid = machine("抓中机", 0, "10", "10");
        WawaActivity r = ready("抓中机");
        startTurn(r);
        until(() -> shown(r).contains("40金币"));
        assertEquals(Arrays.asList("40", me), Arrays.asList(field("users", "uid", me, "fee_count"), field("machines", "mid", mid, "player")));
        assertEquals(1, shadowOf(r).getNextStartedActivityForResult().requestCode);
        move(r, R.id.right, mid, "claw_x", "1");
        move(r, R.id.top, mid, "claw_y", "1");
        click(r.findViewById(R.id.camera_turn));
        ViewGroup video = r.findViewById(R.id.mLinearLayout);
        assertEquals(View.GONE, video.getChildAt(video.getChildCount() - 2).getVisibility());
        move(r, R.id.bottom, mid, "claw_x", "2");
        move(r, R.id.right, mid, "claw_y", "2");
        click(r.findViewById(R.id.catchWawa));
        View win = popupWith(R.id.image1);
        assertEquals("1", rows("dolls", "mid", mid).get(0).get("status").getAsString());
        assertEquals("1", field("machines", "mid", mid, "status"));
        click(win.findViewById(R.id.share));
        popupWith(R.id.wechat_share);
    }

    @Test
    public void aMissOffersAnotherTurnAndSharingEndsIt() {
        String me = me("玩家乙", 20);
        String mid = machine("没中机", 0, "10", "10");
        WawaActivity r = ready("没中机");
        startTurn(r);
        click(r.findViewById(R.id.catchWawa));
        View fail = popupWith(R.id.playAgain);
        assertTrue(texts(fail).contains("分享得金币"));
        click(fail.findViewById(R.id.playAgain));
        until(() -> "0".equals(field("users", "uid", me, "fee_count")));
        settle();
        click(r.findViewById(R.id.catchWawa));
        until(() -> rows("dolls", "mid", mid).size() == 2);
        View again = popupWith(R.id.playAgain);
        click(again.findViewById(R.id.share));
        popupWith(R.id.wechat_share);
        until(() -> "1".equals(field("machines", "mid", mid, "status")));
        assertEquals("0", rows("dolls", "mid", mid).get(1).get("status").getAsString());
    }

    @Test
    public void theTimerDropsTheClawAndAnUnansweredOfferEndsTheTurn() {
        me("玩家丙", 10);
        String mid = machine("超时机", 0, "10", "10");
        WawaActivity r = ready("超时机");
        startTurn(r);
        idleFor(30000);
        popupWith(R.id.playAgain);
        assertEquals("0", rows("dolls", "mid", mid).get(0).get("status").getAsString());
        idleFor(10000);
        until(() -> "1".equals(field("machines", "mid", mid, "status")));
        until(() -> r.findViewById(R.id.beforeGame).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTurnWithoutEnoughGoldOffersTopUp() {
        String me = me("穷玩家", 5);
        String mid = machine("缺金机", 0, "10", "10");
        WawaActivity r = ready("缺金机");
        click(r.findViewById(R.id.start));
        View pay = popupWith(R.id.popPayBt);
        tap(pay.findViewById(R.id.popPayBt), PayActivity.class);
        assertEquals(Arrays.asList("5", "1"), Arrays.asList(field("users", "uid", me, "fee_count"), field("machines", "mid", mid, "status")));
    }

    @Test
    public void roomButtonsOpenTheirScreens() {
        String me = me("按钮甲", 0);
        String mid = machine("按钮机", 0, "10", "10");
        WawaActivity r = room("按钮机");
        assertEquals(0, tap(r.findViewById(R.id.pay), PayActivity.class).getIntExtra("PayType", -1));
        tap(r.findViewById(R.id.wawa_setting), WawaSettingActivity.class);
        Intent info = tap(r.findViewById(R.id.wawa_turn), WawaBottomActivity.class);
        assertEquals(Arrays.asList("700001", mid), Arrays.asList(info.getStringExtra("pid"), info.getStringExtra("mid")));
        View strip = r.findViewById(R.id.wawa_upToBottom);
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 480, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 480, 0));
        next(WawaBottomActivity.class);
        assertEquals(mid, tap(r.findViewById(R.id.onlookermore), OnLookersActivity.class).getStringExtra("mid"));
        idleFor(3000);
        RecyclerView viewers = r.findViewById(R.id.onLookers);
        until(() -> viewers.getAdapter() != null);
        assertEquals(me, tap(row(lay(viewers, 800, 200), 0), OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void soundMusicHeaderAndSettingsToggle() {
        me("开关甲", 0);
        machine("开关机", 0, "10", "10");
        WawaActivity r = room("开关机");
        click(r.findViewById(R.id.wawa_bgm));
        click(r.findViewById(R.id.wawa_yinxiao));
        assertEquals(Arrays.asList(R.drawable.bgm_close, R.drawable.yinxiao_close, false, false),
                Arrays.asList(icon(r.findViewById(R.id.wawa_bgm_img)), icon(r.findViewById(R.id.wawa_yinxiao_img)),
                        SharedPreferencesUtils.getBooleanData(Constant.WAWAMUSICBG, true), SharedPreferencesUtils.getBooleanData(Constant.WAWASOUND, true)));
        click(r.findViewById(R.id.wawa_bgm));
        assertEquals(R.drawable.bgm, icon(r.findViewById(R.id.wawa_bgm_img)));
        assertTrue(SharedPreferencesUtils.getBooleanData(Constant.WAWAMUSICBG, false));
        click(r.findViewById(R.id.allScreen));
        assertEquals(View.GONE, r.findViewById(R.id.wawa_header).getVisibility());
        click(r.findViewById(R.id.allScreen));
        assertEquals(View.VISIBLE, r.findViewById(R.id.wawa_header).getVisibility());

        WawaSettingActivity s = open(r.findViewById(R.id.wawa_setting), WawaSettingActivity.class);
        assertTrue(shown(s).contains("娃娃机设置"));
        Switch music = s.findViewById(R.id.musicSwitch);
        assertTrue(music.isChecked());
        click(s.findViewById(R.id.clickMusic));
        click(s.findViewById(R.id.clickCamara));
        assertFalse(music.isChecked());
        assertFalse(SharedPreferencesUtils.getBooleanData(Constant.WAWAMUSICBG, true));
        assertFalse(SharedPreferencesUtils.getBooleanData(Constant.WAWACAMARA, true));
        click(s.findViewById(R.id.back));
        assertTrue(s.isFinishing());
    }

    @Test
    public void backReturnsTheMachineAndLeavingEndsWatching() {
        String me = me("离开甲", 0);
        String mid = machine("离开机", 0, "10", "10");
        WawaActivity r = room("离开机");
        click(r.findViewById(R.id.wawa_back));
        assertTrue(r.isFinishing());
        assertEquals(100, shadowOf(r).getResultCode());
        assertEquals(mid, shadowOf(r).getResultIntent().getStringExtra("mid"));
        last.pause().stop().destroy();
        until(() -> rows("watchers", "uid", me).isEmpty());
    }

    @Test
    public void newCatchesAreAnnouncedOneAfterAnother() {
        me("通报看客", 0);
        String mid = machine("通报机", 0, "10", "10");
        room("通报机");
        doll(user("通报甲", 0), mid, "1");
        until(() -> popup() != null && texts(popup()).containsAll(Arrays.asList("通报甲", "抓到 皮卡丘")));
        idleFor(3000);
        doll(user("通报乙", 0), mid, "1");
        until(() -> popup() != null && texts(popup()).contains("通报乙"));
    }
}
