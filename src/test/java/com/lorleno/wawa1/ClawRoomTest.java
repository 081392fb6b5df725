/*
 * Tests the claw-machine room, WawaActivity. Each test makes its own user with a given amount of
 * gold and its own machine, then enters through the home tab's strip. It drives the room with
 * clicks, short presses, touch events and looper time, and reads server rows to check the effect.
 * Those rows are the users' fee_count, the machine's status, player and claw coordinates, the
 * dolls, the watchers and the uploads. The usual order is ready(), which waits for the status poll
 * to enable start, then startTurn(), which waits for the in-turn controls, then moves and a drop.
 * Because the app answers asynchronously, most checks wait with until() on a view or a server
 * field.
 */
package com.lorleno.wawa1;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.nio.file.Files;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game room (WawaActivity), entered from the home tab's machine strip. */
@RunWith(RobolectricTestRunner.class)
public class ClawRoomTest extends Claw {

    /** A room whose start button the status poll has enabled, the answers to entering it handled. */
    private static WawaActivity ready(String name) {
        WawaActivity r = room(name);
        // Moving the looper on 600 ms gives the status poll its first run.
        idleFor(600);
        awaitAnswers();
        return r;
    }

    private static void startTurn(WawaActivity r) {
        click(r.findViewById(R.id.start));
        // onGame is the in-turn control panel; once it is visible the turn has begun.
        until(() -> r.findViewById(R.id.onGame).getVisibility() == View.VISIBLE);
    }

    /** A short press of a direction; waits until the claw is at this coordinate. */
    private static void move(WawaActivity r, int button, String mid, String axis, String at) {
        press(r.findViewById(button));
        // Coordinates are compared as strings. The press returns before the move request is
        // answered, so the test waits for the server field.
        until(() -> at.equals(field("machines", "mid", mid, axis)));
    }

    @Test
    public void enteringShowsBalancePriceAndVideoAndCountsMeAsViewer() {
        String me = me("进房甲", 50);
        String mid = machine("进房机");
        WawaActivity r = room("进房机");
        // Once the room is entered the loading view is gone, and the window keeps the screen on.
        assertEquals(View.GONE, r.findViewById(R.id.wawa_loading).getVisibility());
        assertTrue((r.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // With 50 gold and a price of 10, both amounts appear as "50金币" and "10金币".
        until(() -> shownTexts(r).containsAll(asList("50金币", "10金币")));
        // Entering adds a watchers row for me on this machine.
        assertEquals(mid, rows("watchers", "uid", me).get(0).get("mid").getAsString());
    }

    @Test
    public void spectatingShowsThePlayerBarrageAndViewersAndRefusesStart() {
        me("看客甲", 50);
        String mid = machine("围观机");
        String other = user("正玩乙", 0);
        WawaActivity r = ready("围观机");
        // While the machine is free, the start button shows its normal start drawable.
        assertEquals(R.drawable.wawa_start_selecter, icon(r.findViewById(R.id.start)));
        JsonObject m = st().find("machines", "mid", mid);
        m.addProperty("status", 0);
        m.addProperty("player", other);
        // The machine is changed on the server to be held by another user for 40 more seconds.
        m.addProperty("hold_until", System.currentTimeMillis() + 40000);
        // (the barrage polls ask for the seconds just after entering)
        row("tips", "mid", mid, "nickname", "正玩乙", "info", "加油", "time", System.currentTimeMillis() / 1000 + 1);
        row("watchers", "mid", mid, "uid", other);

        // This start is pressed while the machine is busy, so the room switches to spectating: it
        // shows the player's name and the go_close icon.
        r.findViewById(R.id.start).performClick();
        awaitAnswers();
        idleFor(600);
        until(() -> texts(r.findViewById(R.id.wawa_user)).contains("正玩乙"));
        assertEquals(R.drawable.go_close, icon(r.findViewById(R.id.start)));
        // Six seconds of looper time let the viewer poll run, so both me and the other user are
        // counted. That gives 2.
        idleFor(6000);
        until(() -> "2".equals(((android.widget.TextView) r.findViewById(R.id.userList_number)).getText().toString()));
        RecyclerView viewers = r.findViewById(R.id.onLookers);
        assertEquals(2, viewers.getAdapter().getItemCount());
        RecyclerView barrage = r.findViewById(R.id.danmuRecyclerView);
        // The barrage is laid out so its rows exist before their texts are read.
        until(() -> texts(lay(barrage, 800, 800)).containsAll(asList("正玩乙 ", " 加油")));
    }

    @Test
    public void aTurnChargesGoldMovesTheClawAndADropOverThePrizeCatchesIt() {
        String me = me("玩家甲", 50);
        String mid = machine("抓中机");
        WawaActivity r = ready("抓中机");
        startTurn(r);
        // One turn at a price of 10 takes the balance from 50 to 40, and the server records me as
        // the machine's player.
        until(() -> shownTexts(r).contains("40金币"));
        assertEquals(asList("40", me), asList(field("users", "uid", me, "fee_count"), field("machines", "mid", mid, "player")));
        // Starting the turn also starts an activity for result with request code 1; other tests
        // answer that as the screen-capture prompt.
        assertEquals(1, shadowOf(r).getNextStartedActivityForResult().requestCode);
        // Before the camera is switched, right moves claw_x and top moves claw_y.
        move(r, R.id.right, mid, "claw_x", "1");
        move(r, R.id.top, mid, "claw_y", "1");
        click(r.findViewById(R.id.camera_turn));
        ViewGroup video = r.findViewById(R.id.mLinearLayout);
        // Switching the camera hides the second-to-last video view.
        assertEquals(View.GONE, video.getChildAt(video.getChildCount() - 2).getVisibility());
        // With the camera switched, the buttons map to the other axis: bottom now raises claw_x to
        // 2, and right raises claw_y to 2.
        move(r, R.id.bottom, mid, "claw_x", "2");
        move(r, R.id.right, mid, "claw_y", "2");
        click(r.findViewById(R.id.catchWawa));
        View win = popupWith(R.id.image1);
        // A drop at (2, 2) is over the prize. The doll row is a catch, and the machine's status is
        // back to "1".
        assertEquals("1", rows("dolls", "mid", mid).get(0).get("status").getAsString());
        assertEquals("1", field("machines", "mid", mid, "status"));
        // Share on the win popup opens the share popup.
        click(win.findViewById(R.id.share));
        popupWith(R.id.wechat_share);
    }

    @Test
    public void reenteringDuringMyOwnTurnGivesBackTheControls() {
        String me = me("回房甲", 20);
        String mid = machine("回房机");
        JsonObject m = st().find("machines", "mid", mid);
        // The machine is set up on the server as if my own turn were still running, with the claw
        // at the origin and no moves yet.
        m.addProperty("status", 0);
        m.addProperty("player", me);
        m.addProperty("hold_until", System.currentTimeMillis() + 40000);
        m.addProperty("dropped", false);
        m.addProperty("claw_x", 0);
        m.addProperty("claw_y", 0);
        m.addProperty("moves", 0);
        WawaActivity r = room("回房机");
        // Entering during my own turn shows the controls without pressing start, and a move is
        // accepted.
        until(() -> r.findViewById(R.id.onGame).getVisibility() == View.VISIBLE);
        move(r, R.id.right, mid, "claw_x", "1");
    }

    @Test
    public void aDirectionHeldWhenTheClawDropsStopsSendingMoves() throws Exception {
        me("按住甲", 20);
        String mid = machine("按住机");
        WawaActivity r = ready("按住机");
        startTurn(r);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the right button stays held for the rest of the test.
        r.findViewById(R.id.right).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        until(() -> "1".equals(field("machines", "mid", mid, "claw_x")));
        // The claw is dropped while right is still held.
        click(r.findViewById(R.id.catchWawa));
        popupWith(R.id.playAgain);
        // (a move already on its way when the claw dropped is refused once)
        Thread.sleep(1000);
        settle();
        // The toasts are cleared after that one expected refusal, so only later moves could show
        // the "not your game" toast.
        ShadowToast.reset();
        // For 1.5 s the looper is idled every 20 ms, which gives a held direction time to send
        // more moves.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        settle();
        assertFalse(ShadowToast.showedToast("当前不是你的游戏"));
    }

    /** The capture prompt's answer when allowed: a token of a stand-in projection service. */
    private static Intent allowed() throws Exception {
        // The projection interface is loaded through this test's class loader so the proxy and the
        // class match.
        Class<?> service = Class.forName("android.media.projection.IMediaProjection", true, ClawRoomTest.class.getClassLoader());
        Binder token = new Binder();
        // Every method of the proxy answers false for boolean, 0 for int, and null otherwise.
        token.attachInterface((IInterface) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (o, m, a) -> m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null), service.getName());
        // The token goes under the extra key that MediaProjectionManager reads from a capture
        // result.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }

    /** A machine whose prize lies where the claw starts, so a drop without moving catches it. */
    private static String machineWithPrizeAtStart(String name) {
        String mid = machine(name);
        // Setting the prize at (0, 0) puts it where the claw starts.
        st().find("machines", "mid", mid).addProperty("prize_x", 0);
        st().find("machines", "mid", mid).addProperty("prize_y", 0);
        return mid;
    }

    @Test
    public void eachCatchsScreenRecordingIsUploadedAndKeptWithIt() throws Exception {
        String me = me("录像甲", 20);
        String mid = machineWithPrizeAtStart("录像机");
        WawaActivity r = room("录像机");
        Intent allowed = allowed();
        // The set keeps recording files already seen, so each turn waits for a new one.
        Set<File> made = new HashSet<>();
        for (int turn = 1; turn <= 2; turn++) {
            idleFor(600);
            startTurn(r);
            // The capture prompt is answered with RESULT_OK and the projection token, so recording
            // begins.
            shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK, allowed);
            // (no video encoder here: once the recorder made its file, the frames are written for it)
            File[] video = new File[1];
            until(() -> {
                // A recording is a file in external storage whose name starts with "record-". Only
                // a file not seen before is taken.
                for (File f : Environment.getExternalStorageDirectory().listFiles()) if (f.getName().startsWith("record-") && made.add(f)) video[0] = f;
                return video[0] != null;
            });
            // Each turn's file gets distinct contents: "mp4-1" for the first, "mp4-2" for the
            // second.
            Files.write(video[0].toPath(), ("mp4-" + turn).getBytes());
            click(r.findViewById(R.id.catchWawa));
            int n = turn;
            // The wait lasts until this turn's doll row exists and has a non-empty video_url,
            // which means the upload has finished.
            until(() -> rows("dolls", "mid", mid).size() == n && !rows("dolls", "mid", mid).get(n - 1).get("video_url").getAsString().isEmpty());
        }
        List<JsonObject> catches = rows("dolls", "mid", mid);
        String key = catches.get(0).get("video_url").getAsString();
        // The video key starts with "video_" and my uid and ends in ".mp4".
        assertTrue(key, key.startsWith("video_" + me) && key.endsWith(".mp4"));
        // The second turn is a catch. Each key's upload data is the expected encoded string for
        // its own turn, so neither catch got the other's video.
        assertEquals(asList("1", "bXA0LTE=", "bXA0LTI="), asList(catches.get(1).get("status").getAsString(),
                field("uploads", "key", key, "data"), field("uploads", "key", catches.get(1).get("video_url").getAsString(), "data")));
    }

    @Test
    public void aReplayRecordsItsOwnTurnAndItsCatchNeverGetsTheMissedTurnsRecording() throws Exception {
        String me = me("重录甲", 20);
        String mid = machineWithPrizeAtStart("重录机");
        WawaActivity r = ready("重录机");
        startTurn(r);
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK, allowed());
        // Moving right takes the claw off the prize at the origin, so the first drop misses.
        move(r, R.id.right, mid, "claw_x", "1");
        click(r.findViewById(R.id.catchWawa));
        click(popupWith(R.id.playAgain).findViewById(R.id.playAgain));
        // Playing again charges a second price of 10, which takes 20 gold through 10 to 0.
        until(() -> "0".equals(field("users", "uid", me, "fee_count")));
        settle();
        ShadowActivity.IntentForResult capture = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        // The replay's capture prompt, again request code 1, is cancelled, so this turn has no
        // recording.
        shadowOf(r).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        click(r.findViewById(R.id.catchWawa));
        popupWith(R.id.image1);
        settle();
        // The replay's catch is saved with an empty video_url, and no file is handed to the media
        // scanner.
        assertEquals(asList("1", "", 0), asList(rows("dolls", "mid", mid).get(1).get("status").getAsString(),
                rows("dolls", "mid", mid).get(1).get("video_url").getAsString(), ShadowMediaScannerConnection.getSavedPaths().size()));
    }

    @Test
    public void aMissOffersAnotherTurnAndSharingEndsIt() {
        String me = me("玩家乙", 20);
        String mid = machine("没中机");
        WawaActivity r = ready("没中机");
        startTurn(r);
        // With no move, the drop on a default machine misses.
        click(r.findViewById(R.id.catchWawa));
        View fail = popupWith(R.id.playAgain);
        assertTrue(texts(fail).contains("分享得金币"));
        click(fail.findViewById(R.id.playAgain));
        // Play again takes the balance from 20 to 0.
        until(() -> "0".equals(field("users", "uid", me, "fee_count")));
        settle();
        click(r.findViewById(R.id.catchWawa));
        until(() -> rows("dolls", "mid", mid).size() == 2);
        View again = popupWith(R.id.playAgain);
        click(again.findViewById(R.id.share));
        popupWith(R.id.wechat_share);
        // Sharing from the second miss popup ends the turn, so the machine is free again.
        until(() -> "1".equals(field("machines", "mid", mid, "status")));
        assertEquals("0", rows("dolls", "mid", mid).get(1).get("status").getAsString());
    }

    @Test
    public void theTimerDropsTheClawAndAnUnansweredOfferEndsTheTurn() {
        me("玩家丙", 10);
        String mid = machine("超时机");
        WawaActivity r = ready("超时机");
        startTurn(r);
        // Thirty seconds of looper time let the turn timer drop the claw itself, and the result is
        // a miss.
        idleFor(30000);
        popupWith(R.id.playAgain);
        assertEquals("0", rows("dolls", "mid", mid).get(0).get("status").getAsString());
        // Ten more seconds with the offer unanswered end the turn: the machine is freed, and the
        // room shows its before-game panel.
        idleFor(10000);
        until(() -> "1".equals(field("machines", "mid", mid, "status")));
        until(() -> r.findViewById(R.id.beforeGame).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTurnWithoutEnoughGoldOffersTopUp() {
        String me = me("穷玩家", 5);
        String mid = machine("缺金机");
        WawaActivity r = ready("缺金机");
        // With 5 gold against a price of 10, start shows the top-up popup instead of a turn.
        click(r.findViewById(R.id.start));
        View pay = popupWith(R.id.popPayBt);
        tap(pay.findViewById(R.id.popPayBt), PayActivity.class);
        // Nothing is charged, and the machine stays free.
        assertEquals(asList("5", "1"), asList(field("users", "uid", me, "fee_count"), field("machines", "mid", mid, "status")));
    }

    @Test
    public void roomButtonsOpenTheirScreens() {
        String me = me("按钮甲", 0);
        String mid = machine("按钮机");
        WawaActivity r = room("按钮机");
        // The pay button opens PayActivity with PayType 0.
        assertEquals(0, tap(r.findViewById(R.id.pay), PayActivity.class).getIntExtra("PayType", -1));
        Intent info = tap(r.findViewById(R.id.wawa_turn), WawaBottomActivity.class);
        assertEquals(asList("700001", mid), asList(info.getStringExtra("pid"), info.getStringExtra("mid")));
        View strip = r.findViewById(R.id.wawa_upToBottom);
        long t = SystemClock.uptimeMillis();
        // An upward drag of 20 pixels on the bottom strip also opens WawaBottomActivity.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 480, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 480, 0));
        next(WawaBottomActivity.class);
        assertEquals(mid, tap(r.findViewById(R.id.onlookermore), OnLookersActivity.class).getStringExtra("mid"));
        // Three seconds of looper time let the viewer list load; its first row is me, and tapping
        // it opens my card.
        idleFor(3000);
        RecyclerView viewers = r.findViewById(R.id.onLookers);
        until(() -> viewers.getAdapter() != null);
        assertEquals(me, tap(row(lay(viewers, 800, 200), 0), OtherUserCardActivity.class).getStringExtra("uid"));
    }

    private static boolean pref(String key) {
        // A setting that was never stored reads as true.
        return SharedPreferencesUtils.getBooleanData(key, true);
    }

    @Test
    public void soundMusicHeaderAndSettingsToggle() {
        me("开关甲", 0);
        machine("开关机");
        WawaActivity r = room("开关机");
        click(r.findViewById(R.id.wawa_bgm));
        click(r.findViewById(R.id.wawa_yinxiao));
        // Each toggle changes its icon and stores false in its preference.
        assertEquals(asList(R.drawable.bgm_close, R.drawable.yinxiao_close, false, false),
                asList(icon(r.findViewById(R.id.wawa_bgm_img)), icon(r.findViewById(R.id.wawa_yinxiao_img)),
                        pref(Constant.WAWAMUSICBG), pref(Constant.WAWASOUND)));
        // allScreen hides the header, and a second tap shows it again.
        click(r.findViewById(R.id.allScreen));
        assertEquals(View.GONE, r.findViewById(R.id.wawa_header).getVisibility());
        click(r.findViewById(R.id.allScreen));
        assertEquals(View.VISIBLE, r.findViewById(R.id.wawa_header).getVisibility());

        WawaSettingActivity s = open(r.findViewById(R.id.wawa_setting), WawaSettingActivity.class);
        assertTrue(shownTexts(s).contains("娃娃机设置"));
        Switch sound = s.findViewById(R.id.soundSwitch);
        // The settings screen reflects the sound turned off in the room.
        assertFalse(sound.isChecked());
        click(s.findViewById(R.id.clickSound));
        click(s.findViewById(R.id.clickCamara));
        assertTrue(sound.isChecked());
        // The sound row turns sound back on, and the camera row turns its setting off. Music stays
        // off from the room.
        assertEquals(asList(true, false, false), asList(pref(Constant.WAWASOUND), pref(Constant.WAWAMUSICBG), pref(Constant.WAWACAMARA)));
        click(s.findViewById(R.id.back));
        assertTrue(s.isFinishing());
    }

    @Test
    public void backReturnsTheMachineAndLeavingEndsWatching() {
        String me = me("离开甲", 0);
        String mid = machine("离开机");
        WawaActivity r = room("离开机");
        click(r.findViewById(R.id.wawa_back));
        assertTrue(r.isFinishing());
        // Back finishes the room with result code 100 and the machine's mid.
        assertEquals(100, shadowOf(r).getResultCode());
        assertEquals(mid, shadowOf(r).getResultIntent().getStringExtra("mid"));
        last.pause().stop().destroy();
        // Destroying the room removes my watchers row.
        until(() -> rows("watchers", "uid", me).isEmpty());
    }

    @Test
    public void hardwareBackReturnsTheMachineLikeTheBackIcon() {
        me("离开乙", 0);
        String mid = machine("回键机");
        WawaActivity r = room("回键机");
        // Only the key-down event is sent, and that alone finishes the room with the same result.
        r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(r.isFinishing());
        assertEquals(asList(100, mid), asList(shadowOf(r).getResultCode(), shadowOf(r).getResultIntent().getStringExtra("mid")));
    }

    @Test
    public void leavingDuringATurnStopsItsTimer() {
        me("离开丙", 20);
        String mid = machine("离场机");
        WawaActivity r = ready("离场机");
        startTurn(r);
        click(r.findViewById(R.id.wawa_back));
        last.pause().stop().destroy();
        // Moving time past the 30-second turn timer after leaving adds no doll row, so the timer
        // did not drop the claw.
        idleFor(31000);
        settle();
        assertTrue(rows("dolls", "mid", mid).isEmpty());
    }

    @Test
    public void settingsChangedThereShowInTheRoomsIcons() {
        me("开关乙", 0);
        machine("设置机");
        WawaActivity r = room("设置机");
        Intent started = tap(r.findViewById(R.id.wawa_setting), WawaSettingActivity.class);
        WawaSettingActivity s = start(started);
        click(s.findViewById(R.id.clickMusic));
        click(s.findViewById(R.id.clickSound));
        click(s.findViewById(R.id.back));
        // The settings screen's result is handed back to the room. The music and sound turned off
        // there show in the room's icons.
        giveBack(s, r, started);
        assertEquals(asList(R.drawable.bgm_close, R.drawable.yinxiao_close),
                asList(icon(r.findViewById(R.id.wawa_bgm_img)), icon(r.findViewById(R.id.wawa_yinxiao_img))));
    }

    @Test
    public void newCatchesAreAnnouncedOneAfterAnother() {
        me("通报看客", 0);
        String mid = machine("通报机");
        room("通报机");
        // The new catch by another user on this machine is announced in a popup with the catcher
        // and the prize.
        doll(user("通报甲", 0), mid, "1");
        until(() -> popup() != null && texts(popup()).containsAll(asList("通报甲", "抓到 皮卡丘")));
        // After three seconds a second catch is announced in its turn.
        idleFor(3000);
        doll(user("通报乙", 0), mid, "1");
        until(() -> popup() != null && texts(popup()).contains("通报乙"));
    }
}
