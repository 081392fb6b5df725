/*
 * Robolectric tests for the game-card screens reached from the Mine tab. Each test seeds
 * user_games rows with MineBase.game, opens the list from the Mine tab, and checks the rows, the
 * edit and add controls, the detail screen's wheel pickers, save and delete against the stored
 * fields. The games field keeps the list's controller, so back() can replay a return to the list;
 * a test must call games(...) before it calls back(). detail() waits for the detail screen to wire
 * its rank row, because the tests click it right after.
 */
package com.lorleno.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.ui.mine.AppendGameActivity;
import com.lorleno.ui.mine.GameInfoActivity;
import com.lorleno.ui.mine.GameInfoDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** Game cards (Mine tab → 游戏资料): the list, the detail screen, its pickers, save and delete. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends MineBase {
    /**
     * Set by games() and used by back() to drive the list activity's lifecycle, so back() cannot
     * run before games() has opened a list.
     */
    private ActivityController<GameInfoActivity> games;

    /**
     * Taps the Mine tab's game entry, builds GameInfoActivity from the intent that tap yields, and
     * returns the list once it holds n rows.
     */
    private RecyclerView games(String nickname, int n) {
        games = Robolectric.buildActivity(GameInfoActivity.class, tap(mine(nickname).findViewById(R.id.game_info), GameInfoActivity.class)).setup();
        return rows(games.get().getWindow().getDecorView(), R.id.mRecyclerView, n);
    }

    /** Back on the list from a screen it opened: it reloads. */
    private RecyclerView back(int n) {
        // The adapter before the restart. The wait below ends only when a different adapter object
        // is set, and that change is how the reload is detected.
        Object before = ((RecyclerView) games.get().findViewById(R.id.mRecyclerView)).getAdapter();
        // Pausing, stopping, restarting, starting and resuming the activity replays a return from
        // a screen it launched, so the list's resume path reloads it.
        games.pause().stop().restart().start().resume();
        until(() -> ((RecyclerView) games.get().findViewById(R.id.mRecyclerView)).getAdapter() != before);
        return rows(games.get().getWindow().getDecorView(), R.id.mRecyclerView, n);
    }

    /**
     * Taps the edit control of the row at position and opens the detail screen it launches. It
     * then waits until the rank row has a click listener, because callers click that row at once.
     */
    private static GameInfoDetailActivity detail(RecyclerView list, int position) {
        GameInfoDetailActivity d = open(row(list, position).findViewById(R.id.edit_opt), GameInfoDetailActivity.class);
        until(() -> d.findViewById(R.id.gameduan).hasOnClickListeners());
        return d;
    }

    /** Drags the open picker up by the given number of items and lets go. */
    private static void drag(int items) {
        // The wheel inside the picker popup, so a picker must already be open when this runs.
        View wheel = popup().findViewById(R.id.epv_h);
        // Moves the finger up from y=100 by 40dp per item, converted to pixels by density. For
        // example, drag(4) at density 1 gives y = 100 - 160 = -60, an upward drag of 160px.
        float y = 100 - items * 40 * wheel.getResources().getDisplayMetrics().density;
        // All three events share one timestamp, so the gesture is the down, the move and the up
        // with no time between them.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * Two seeded games show in the order they were added as game|region|rank. The own list marks
     * each row editable and shows add while the user has fewer than five games.
     */
    @Test
    public void myGamesShowRegionAndRankWithEditAndAdd() {
        String me = me("游戏甲");
        game(me, "王者荣耀", "微信区", "钻石");
        game(me, "英雄联盟", "艾欧尼亚", "白银");
        RecyclerView list = games("游戏甲", 2);
        assertEquals("游戏资料", text(games.get(), R.id.title));
        assertEquals("王者荣耀|微信区|钻石", shown(row(list, 0)));
        assertEquals("英雄联盟|艾欧尼亚|白银", shown(row(list, 1)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.get_edit).getVisibility());
        assertTrue(visible(games.get(), R.id.add_game));
    }

    @Test
    public void anotherUsersGamesFromTheirCardCannotBeEdited() {
        // A list opened from another user's card carries type "other" and the owner's uid. Its
        // rows lose the edit mark and the tap listener, and add is hidden.
        me("看游戏甲");
        String other = user("被看游戏甲");
        game(other, "DOTA2", "国服", "传奇");
        OtherUserCardActivity card = start(OtherUserCardActivity.class, "uid", other);
        // The card wires its game entry only after loading, so the tap waits for the listener.
        until(() -> card.findViewById(R.id.game_info).hasOnClickListeners());
        Intent i = tap(card.findViewById(R.id.game_info), GameInfoActivity.class);
        assertEquals(other + " other", i.getStringExtra("uid") + " " + i.getStringExtra("type"));
        GameInfoActivity g = start(i);
        RecyclerView list = rows(g.getWindow().getDecorView(), R.id.mRecyclerView, 1);
        assertEquals("DOTA2|国服|传奇", shown(row(list, 0)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.get_edit).getVisibility());
        assertFalse(row(list, 0).findViewById(R.id.edit_opt).hasOnClickListeners());
        assertFalse(visible(g, R.id.add_game));
    }

    @Test
    public void addOpensTheAddScreenUntilFiveGames() {
        String me = me("加游戏甲");
        for (String name : new String[]{"王者荣耀", "英雄联盟", "DOTA2", "守望先锋"}) game(me, name, "国服", "白银");
        games("加游戏甲", 4);
        tap(games.get().findViewById(R.id.add_game), AppendGameActivity.class);
        // The fifth game goes straight into the store; the add screen is only checked to open.
        game(me, "绝地求生", "亚服", "黄金");
        RecyclerView list = back(5);
        assertEquals("绝地求生|亚服|黄金", shown(row(list, 4)));
        assertFalse(visible(games.get(), R.id.add_game));
        assertFalse(games.get().findViewById(R.id.add_game).hasOnClickListeners());
    }

    @Test
    public void editOpensTheGamesDetails() {
        String me = me("详情甲");
        String ugid = game(me, "王者荣耀", "微信区", "钻石");
        game(me, "英雄联盟", "艾欧尼亚", "白银");
        Intent i = tap(row(games("详情甲", 2), 0).findViewById(R.id.edit_opt), GameInfoDetailActivity.class);
        assertEquals(ugid + " " + me + " " + ugid + " 1", i.getStringExtra("gid") + " " + i.getStringExtra("uid")
                + " " + i.getStringExtra("position") + " " + i.getStringExtra("isDel"));
        GameInfoDetailActivity d = start(i);
        until(() -> d.findViewById(R.id.gameduan).hasOnClickListeners());
        assertTrue(shown(d), shown(d).contains("游戏详情|保存|王者荣耀|区服|微信区|段位|钻石|删除游戏"));
        assertTrue(visible(d, R.id.del));
        // Save starts unwired and only gets a listener once a picker has changed something, as the
        // pick test shows.
        assertFalse(d.findViewById(R.id.finish_txt).hasOnClickListeners());
    }

    @Test
    public void pickedRegionAndRankAreSaved() {
        String me = me("改段位甲");
        String ugid = game(me, "王者荣耀", "QQ区", "钻石");
        GameInfoDetailActivity d = detail(games("改段位甲", 1), 0);
        click(d.findViewById(R.id.gameduan));
        drag(4);
        assertEquals("王者", text(d, R.id.game_duan_info));
        click(popup().findViewById(R.id.confirm));
        assertNull(popup());
        assertEquals(1, d.getWindow().getAttributes().alpha, 0);
        // an unscrolled picker confirms its first item
        click(d.findViewById(R.id.gamequ));
        click(popup().findViewById(R.id.confirm));
        assertEquals("微信区", text(d, R.id.game_qu_info));
        assertTrue(d.findViewById(R.id.finish_txt).hasOnClickListeners());
        click(d.findViewById(R.id.finish_txt));
        // The detail screen finishes after saving, so the store checks below run after the update.
        until(d::isFinishing);
        assertEquals("微信区 王者", field("user_games", "ugid", ugid, "qu") + " " + field("user_games", "ugid", ugid, "dan"));
        assertEquals("王者荣耀|微信区|王者", shown(row(back(1), 0)));
    }

    @Test
    public void aChangedRegionStaysSavableAfterTheRankPickerKeepsTheRank() {
        String me = me("改区服甲");
        String ugid = game(me, "王者荣耀", "QQ区", "青铜");
        GameInfoDetailActivity d = detail(games("改区服甲", 1), 0);
        click(d.findViewById(R.id.gamequ));
        click(popup().findViewById(R.id.confirm));
        click(d.findViewById(R.id.gameduan));
        click(popup().findViewById(R.id.confirm));
        assertEquals("微信区 青铜", texts(d, R.id.game_qu_info, R.id.game_duan_info));
        click(d.findViewById(R.id.finish_txt));
        until(d::isFinishing);
        assertEquals("微信区", field("user_games", "ugid", ugid, "qu"));
    }

    @Test
    public void deleteAsksFirstAndTheLastGameCannotBeDeleted() {
        String me = me("删游戏甲");
        game(me, "王者荣耀", "微信区", "钻石");
        String ugid = game(me, "英雄联盟", "艾欧尼亚", "白银");
        GameInfoDetailActivity d = detail(games("删游戏甲", 2), 1);
        click(d.findViewById(R.id.del_game));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要删除此游戏", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets queued work run, so anything sent on cancel would already be in the store when it
        // is checked.
        idle();
        assertNotNull(st().find("user_games", "ugid", ugid));
        click(d.findViewById(R.id.del_game));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(d::isFinishing);
        assertNull(st().find("user_games", "ugid", ugid));
        // back(1) reloads the list, which now holds one row, and opens that last game's detail
        // screen.
        GameInfoDetailActivity last = detail(back(1), 0);
        assertFalse(visible(last, R.id.del));
        assertFalse(last.findViewById(R.id.del_game).hasOnClickListeners());
    }
}
