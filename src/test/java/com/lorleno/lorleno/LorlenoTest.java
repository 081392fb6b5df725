/*
 * Robolectric tests that drive the team-up screens by seeding rows in user_games, heis and
 * hei_invites, then checking views, toasts, result codes and the rows written back. Helpers build
 * each scene. player seeds a user with one game on the home tab, and settings opens the
 * game-settings screen from there. invited seeds another host's team-up and signs in the invitee.
 * myTeamUp seeds the signed-in user's own team-up with n agreed members. These helpers set me,
 * host and members, which the tests and later helpers read, so a scene helper has to run before
 * any assertion that uses those fields.
 */
package com.lorleno.lorleno;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.message.MessageBase;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.lorleno.*;
import com.lorleno.ui.mine.OtherUserCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Team-ups: the game settings of a team-up, the invites I got, who joined mine. */
@RunWith(RobolectricTestRunner.class)
public class LorlenoTest extends MessageBase {
    /**
     * Uids returned by user(...). player, invited or myTeamUp assign them, and every later lookup
     * by "uid" or "to_uid" depends on them.
     */
    private String me, host;
    /**
     * myTeamUp fills this in creation order, so members.get(i) is the uid of 队员i. JUnit builds a
     * new test instance for each test method, so the list starts empty every time.
     */
    private final List<String> members = new ArrayList<>();

    /** A signed-in user playing one game, on the home tab. */
    private MainActivity player(String game, String qu, String dan) {
        me = user("设局人");
        // The game row is written before signing in and starting the home screen, so the dan it
        // holds can already show there.
        row("user_games", "ugid", id("user_games", "ugid"), "uid", me, "game", game, "qu", qu, "dan", dan);
        signIn(me);
        MainActivity m = start(MainActivity.class);
        // Returns only once the seeded dan is on screen, so callers start from a loaded home tab.
        see(m, dan);
        return m;
    }

    private StartLorlenoActivity settings(MainActivity m) {
        tap(m, R.id.home_lorleno_layout);
        StartLorlenoActivity s = open(m, StartLorlenoActivity.class);
        see(s, "游戏设置");
        // The picker rows become tappable only once their listeners are set. Waiting for the dan
        // row's listener and then for outstanding answers keeps pick from tapping a row that does
        // nothing yet.
        waitFor(() -> s.findViewById(R.id.gameduan).hasOnClickListeners());
        awaitAnswers();
        return s;
    }

    /** Opens a row's picker and confirms it without scrolling. */
    private void pick(StartLorlenoActivity s, int row) {
        tap(s, row);
        // The popup opens after the tap, so the confirm button can only be looked up once the
        // window is showing.
        waitFor(() -> popupWindow() != null && popupWindow().isShowing());
        // Confirming without scrolling takes the picker's first entry. For the games row that is
        // 王者荣耀, as the next test shows.
        click(popupWindow().getContentView().findViewById(R.id.confirm));
    }

    private String card(StartLorlenoActivity s) {
        // For example, "英雄联盟 黑色玫瑰 大师" for the player seeded with those three values.
        return text(s, R.id.game_name) + " " + text(s, R.id.game_qu_info) + " " + text(s, R.id.game_duan_info);
    }

    private void saved(StartLorlenoActivity s, String game, String qu, String dan) {
        tap(s, R.id.click_finish);
        // The save finishes the screen, and the toast and result code are only checked after it is
        // finishing.
        waitFor(s::isFinishing);
        assertEquals("保存游戏资料成功", toast());
        assertEquals(0, shadowOf(s).getResultCode());
        // The row is looked up by uid and game, so picking a new game checks a new row and keeping
        // the game checks the edited one.
        JsonObject g = find("user_games", "uid", me, "game", game);
        assertEquals(qu + " " + dan, g.get("qu").getAsString() + " " + g.get("dan").getAsString());
    }

    @Test
    public void gamePickerTakesTheFirstGameAndSaveAddsIt() {
        StartLorlenoActivity s = settings(player("英雄联盟", "黑色玫瑰", "大师"));
        assertEquals("英雄联盟 黑色玫瑰 大师", card(s));
        // Picking a game also resets qu and dan to the first entries for that game, which the card
        // shows as 微信区 and 青铜.
        pick(s, R.id.games);
        assertEquals("王者荣耀 微信区 青铜", card(s));
        saved(s, "王者荣耀", "微信区", "青铜");
    }

    @Test
    public void quAndDanPickersAndSaveEditsTheGame() {
        StartLorlenoActivity s = settings(player("英雄联盟", "黑色玫瑰", "大师"));
        // Each picker takes its first entry: qu becomes 艾欧尼亚 and dan becomes 青铜, while the game
        // stays as seeded.
        pick(s, R.id.gamequ);
        pick(s, R.id.gameduan);
        assertEquals("英雄联盟 艾欧尼亚 青铜", card(s));
        saved(s, "英雄联盟", "艾欧尼亚", "青铜");
    }

    /** With no game set yet the qu row has nothing to offer; once a game is picked its picker opens. */
    @Test
    public void withoutAGameTheQuRowWaitsForAPickedGame() {
        // This user has no user_games row, so the screen opens with no game set.
        me = signIn(user("新玩家"));
        StartLorlenoActivity s = start(StartLorlenoActivity.class);
        see(s, "游戏设置");
        awaitAnswers();
        tap(s, R.id.gamequ);
        // With no game picked yet, tapping the qu row opens no popup at all.
        assertNull(popupWindow());
        pick(s, R.id.games);
        // After a game is picked, the qu picker opens and confirms its first area.
        pick(s, R.id.gamequ);
        assertEquals("王者荣耀 微信区 青铜", card(s));
    }

    @Test
    public void aRunningTeamUpLocksTheRowsAndBackAnswers2() {
        MainActivity m = player("DOTA2", "国服", "传奇");
        // A heis row with my uid stands for a team-up of mine that is still running. It is kept in
        // h so it can be removed later.
        JsonObject h = row("heis", "hid", id("heis", "hid"), "uid", me, "game", "DOTA2", "qu", "国服", "dan", "传奇", "time", 1L);
        tap(m, R.id.home_lorleno_layout);
        StartLorlenoActivity s = open(m, StartLorlenoActivity.class);
        see(s, "传奇");
        // Lets the screen's replies arrive before the rows are tapped, so the taps meet the locked
        // state.
        pause();
        for (int row : new int[]{R.id.games, R.id.gamequ, R.id.gameduan}) tap(s, row);
        pause();
        // The running team-up row is removed only after the taps and the second pause.
        st().table("heis").remove(h);
        // None of the three taps opened a picker.
        assertNull(popupWindow());
        tap(s, R.id.back);
        assertTrue(s.isFinishing());
        // Leaving through back while a team-up runs returns result code 2, where a save returns 0.
        assertEquals(2, shadowOf(s).getResultCode());
    }

    private void invite(String hid, String from, String to, String opt, long time) {
        // Every invite is for the same 守望先锋 亚服 钻石 team-up. time serves as both the sent time and
        // agree_time, and opt is written as show_opt.
        row("hei_invites", "hlid", id("hei_invites", "hlid"), "hid", hid, "uid", from, "to_uid", to, "game", "守望先锋",
                "qu", "亚服", "dan", "钻石", "show_opt", opt, "deleted", false, "time", time, "agree_time", time);
    }

    /** Lets the replies of requests in flight arrive. */
    private static void pause() {
        // The deadline is computed once, so the wait ends about 1000 ms after the call however
        // often the condition is polled.
        long t = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > t);
    }

    /** A team-up in a game I play, started now by a host of this name. */
    private String invited(String hostName) {
        host = user(hostName);
        me = user("受邀人");
        // The invitee plays the same game as the host's team-up, in a different area and rank.
        row("user_games", "ugid", id("user_games", "ugid"), "uid", me, "game", "守望先锋", "qu", "国服", "dan", "黄金");
        String hid = id("heis", "hid");
        // The team-up is stamped with the current time. No hei_invites row is written here.
        row("heis", "hid", hid, "uid", host, "game", "守望先锋", "qu", "亚服", "dan", "钻石", "time", System.currentTimeMillis());
        signIn(me);
        return hid;
    }

    private LorleNoInviteActivity invites() {
        LorleNoInviteActivity a = start(LorleNoInviteActivity.class);
        // Returns only once the invite list has at least one row.
        waitFor(() -> count(a, R.id.mRecyclerView) > 0);
        return a;
    }

    @Test
    public void invitesFromTheMessagesTab() {
        invited("发起人");
        MainActivity m = msgTab();
        // The messages tab summarises new invites before the list is opened.
        see(m, "条新的开黑邀请");
        tap(m, R.id.msg_lorleno);
        LorleNoInviteActivity a = open(m, LorleNoInviteActivity.class);
        see(a, "开黑邀请");
        waitFor(() -> count(a, R.id.mRecyclerView) > 0);
        View row = item(a, R.id.mRecyclerView, 0);
        assertEquals("发起人", text(row, R.id.lorleno_msg));
        assertEquals("邀请你一起开黑：守望先锋 亚服 钻石", text(row, R.id.lorleno_content));
        // An invite not yet answered shows its agree control and hides the status label.
        assertEquals(View.VISIBLE, row.findViewById(R.id.agree_status).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.agreed).getVisibility());
        click(row.findViewById(R.id.personal_info));
        assertEquals(host, next(a, OtherUserCardActivity.class).getStringExtra("uid"));
        tap(a, R.id.back);
        // Leaving the invite list returns result code 100.
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void agreedAndExpiredInvitesShowTheirStatus() {
        String hid = invited("发起人");
        long now = System.currentTimeMillis();
        invite(hid, host, me, "4", now);
        // Its time is one millisecond later, so it is listed first: index 0 is the ended invite
        // and index 1 is the agreed one.
        invite("1", host, me, "0", now + 1); // a team-up that has ended
        LorleNoInviteActivity a = invites();
        View ended = item(a, R.id.mRecyclerView, 0), agreed = item(a, R.id.mRecyclerView, 1);
        assertEquals("已过期", text(ended, R.id.agreed));
        assertEquals(View.GONE, ended.findViewById(R.id.agree_status).getVisibility());
        assertEquals("已同意", text(agreed, R.id.agreed));
        assertEquals(View.VISIBLE, agreed.findViewById(R.id.agree_status).getVisibility());
        click(ended.findViewById(R.id.checkClick));
        // Tapping the agree control on an ended invite starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void agreeingOpensTheChatWithTheHost() {
        String hid = invited("发起人");
        LorleNoInviteActivity a = invites();
        View check = item(a, R.id.mRecyclerView, 0).findViewById(R.id.checkClick);
        click(check);
        // Agreeing waits for the server reply before the chat screen is started. The intent
        // carries the host's uid and name, plus the marker "lorleno" under KAIHEICHATPARAM.
        Intent chat = nextAfterReply(a, ChatActivity.class);
        assertEquals(host + " 发起人 lorleno", extras(chat, "userId", "userName", Constant.KAIHEICHATPARAM));
        // The stored invite is marked agreed with show_opt "4", the same value that invite() uses
        // for an agreed row.
        assertEquals("4", find("hei_invites", "hid", hid, "to_uid", me).get("show_opt").getAsString());
        // The chat screen opened with that marker posts the acceptance line itself.
        shows(start(ChatActivity.class, chat), "我：我同意了你的开黑邀请");
        // the next open is a plain chat
        click(check);
        // Once the invite is agreed, a second tap opens the chat without the marker, so the
        // acceptance is not sent again.
        assertNull(nextAfterReply(a, ChatActivity.class).getStringExtra(Constant.KAIHEICHATPARAM));
    }

    @Test
    public void longPressDeletesAnInvite() {
        String hid = invited("删掉的人");
        LorleNoInviteActivity a = invites();
        item(a, R.id.mRecyclerView, 0).findViewById(R.id.mRootView).performLongClick();
        // Lets the long-press popup show before its content view is read.
        idle();
        View p = popupWindow().getContentView();
        assertEquals("确定删除该条数据吗", text(p, R.id.del_content));
        click(p.findViewById(R.id.do_option));
        // Deleting marks the row deleted rather than removing it, and the list then drops the row.
        waitFor(() -> find("hei_invites", "hid", hid, "to_uid", me).get("deleted").getAsBoolean());
        waitFor(() -> !shown(a).contains("删掉的人"));
    }

    @Test
    public void loadMoreFetchesTheLastPageThenStops() {
        invited("翻页人");
        // These 11 rows, with times 0 to 10, are older than the team-up made by invited, which
        // gives 12 team-ups from the same host.
        for (int i = 0; i < 11; i++) {
            row("heis", "hid", id("heis", "hid"), "uid", host, "game", "守望先锋", "qu", "亚服", "dan", "钻石", "time", (long) i);
        }
        LorleNoInviteActivity a = invites();
        // The first page holds 10 rows.
        assertEquals(10, count(a, R.id.mRecyclerView));
        scrollEnd(a, R.id.mRecyclerView);
        // Scrolling to the end loads the remaining rows. A second scroll finds nothing more and
        // shows the toast instead.
        waitFor(() -> count(a, R.id.mRecyclerView) > 10);
        scrollEnd(a, R.id.mRecyclerView);
        assertEquals("没有更多数据了", toast());
    }

    /** My team-up in 守望先锋 that n users agreed to: 队员i is 2000+i born, agreed i seconds ago. */
    private String myTeamUp(int n) {
        me = user("队长");
        signIn(me);
        String hid = id("heis", "hid");
        long now = System.currentTimeMillis();
        row("heis", "hid", hid, "uid", me, "game", "守望先锋", "qu", "亚服", "dan", "钻石", "time", now);
        for (int i = 0; i < n; i++) {
            String u = user("队员" + i);
            members.add(u);
            // 队员i is born on 1 January of 2000 - i, so 队员0 is the youngest and 队员10, in an
            // 11-member team-up, is the oldest.
            find("users", "uid", u).addProperty("birthday", (2000 - i) + "-01-01");
            row("user_games", "ugid", id("user_games", "ugid"), "uid", u, "game", "守望先锋", "qu", "亚服", "dan", "白银");
            // The agree time is i seconds before now, so higher-numbered members agreed earlier.
            invite(hid, me, u, "4", now - i * 1000L);
        }
        return hid;
    }

    @Test
    public void myTeamUpMembersFromTheMessagesTab() {
        myTeamUp(2);
        MainActivity m = msgTab();
        // The messages tab sums up the team-up as its game and the number of members who agreed.
        see(m, "守望先锋 2人已同意");
        tap(m, R.id.msg_my_lorleno);
        LorleNoMemberActivity a = open(m, LorleNoMemberActivity.class);
        see(a, "有2人等待开黑");
        // 队员1 is born in 1999, so the age shown is the current year minus 1999; in a year like
        // 2030 that is 31岁. 白银 is the dan seeded for each member.
        shows(a, "队员1", (LocalDate.now().getYear() - 1999) + "岁", "白银");
        // the earliest to agree first
        View first = item(a, R.id.mRecyclerView, 0);
        // With n = 2, 队员1 agreed 1000 ms before 队员0, so it is listed first, and members.get(1) is
        // its uid.
        assertEquals("队员1", text(first, R.id.nickname));
        click(first);
        assertEquals(members.get(1), next(a, OtherUserCardActivity.class).getStringExtra("uid"));
    }

    /** The next page goes below the rows shown, and the list stays where it was scrolled to. */
    @Test
    public void loadMoreKeepsTheListWhereItWas() {
        String hid = myTeamUp(11);
        LorleNoMemberActivity a = start(LorleNoMemberActivity.class, "hid", hid);
        // The first page holds 10 of the 11 members, and scrolling to the end brings the 11th.
        waitFor(() -> count(a, R.id.mRecyclerView) == 10);
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        scrollEnd(a, R.id.mRecyclerView);
        waitFor(() -> count(a, R.id.mRecyclerView) == 11);
        // Laying the list's parent out at 1080 by 10 pixels leaves room for barely one row. If the
        // list had jumped back to the top after loading, the first visible position would be 0.
        lay((View) list.getParent(), 1080, 10);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void sortingReloadsFromTheFirstPage() {
        String hid = myTeamUp(11);
        LorleNoMemberActivity a = start(LorleNoMemberActivity.class, "hid", hid);
        waitFor(() -> count(a, R.id.mRecyclerView) == 10);
        scrollEnd(a, R.id.mRecyclerView);
        waitFor(() -> count(a, R.id.mRecyclerView) == 11);
        // Sorting by age reloads only the first 10 rows, youngest first: 队员0, born 2000.
        tap(a, R.id.age_Sort);
        waitFor(() -> count(a, R.id.mRecyclerView) == 10 && text(item(a, R.id.mRecyclerView, 0), R.id.nickname).equals("队员0"));
        // A second tap reverses the order, so 队员10, born 1990, comes first.
        tap(a, R.id.age_Sort);
        waitFor(() -> text(item(a, R.id.mRecyclerView, 0), R.id.nickname).equals("队员10"));
    }
}
