/*
 * Drives the messages tab and the screens it opens under Robolectric, and checks what each list
 * shows against rows the tests write into the server tables. Most tests first call mine() or
 * room() to create users and rows and to sign one user in. They then open a screen, wait for its
 * asynchronous loads with see() or waitFor(), and assert on shown text, list counts, toasts and
 * the intents each click starts. Failure paths come from swapping the signed-in user's token with
 * expired(), so the same setup serves both the accepted and the refused case.
 */
package com.lorleno.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.message.*;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.ui.wawa.MyWawaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, its lists (news, gold, doll gifts, deliveries), chats and chat rooms. */
@RunWith(RobolectricTestRunner.class)
public class MsgTabTest extends MessageBase {
    /**
     * Set by mine() or by room() before a test reads them; crid is only set by room(), so only the
     * chat room tests may use it.
     */
    private String me, friend, crid;

    /** Me (signed in) with a gold message, a doll from a friend, a doll sent out and a new fan. */
    private void mine() {
        me = user("收消息的人");
        friend = user("送礼人");
        follow(friend, me);
        // The two gold rows are one millisecond apart, so 签到奖励 is the newer one: the tab shows it
        // as the latest gold message, and it sits at position 0 in the gold list.
        long t = System.currentTimeMillis();
        row("fee_msgs", "id", id("fee_msgs", "id"), "uid", me, "info", "抓娃娃消耗金币", "type", 0, "number", "8", "time", t - 1);
        row("fee_msgs", "id", id("fee_msgs", "id"), "uid", me, "info", "签到奖励", "type", 1, "number", "5", "time", t);
        row("gives", "id", id("gives", "id"), "fuid", friend, "tuid", me, "pid", "700001", "name", "小熊", "time", t);
        // An undelivered post (pstatus 0) is what the tab and the delivery list show as 兔子待发货 and
        // 待发货.
        row("posts", "pid", id("posts", "pid"), "uid", me, "pid_name", "兔子", "pid_pic", "", "pstatus", 0, "time", t);
        signIn(me);
    }

    @Test
    public void tabShowsTheLatestOfEachKind() {
        mine();
        MainActivity m = msgTab();
        see(m, "签到奖励");
        // 周末开黑活动 is not written by mine(); it is a news row the tests expect to find already
        // present.
        shows(m, "送礼人赠送你一只小熊", "兔子待发货", "周末开黑活动");
        // The badge is filled asynchronously, hence waitFor rather than a plain assertion; it
        // reads 1 for the single follow row mine() writes.
        waitFor(() -> "1".equals(text(m, R.id.new_friends_num)));
    }

    @Test
    public void newsListDetailPicturesAndBack() {
        mine();
        // The row is only added when no news with this title exists, which keeps the list from
        // holding two of them.
        if (find("news", "title", "双图资讯") == null) {
            // The tpl_twopic template with two images is what makes an item show item_two_pic2,
            // the second picture clicked below.
            row("news", "aid", id("news", "aid"), "title", "双图资讯", "content", "", "time", 1L, "i_show_tpl", "tpl_twopic",
                    "images", new String[]{"http://img.gamehost.example/news/2.png", "http://img.gamehost.example/news/3.png"});
        }
        MainActivity m = msgTab();
        tap(m, R.id.msg_news);
        NewsActivity n = open(m, NewsActivity.class);
        see(n, "新赛季上分指南");
        shows(n, "资讯|周末开黑活动|");
        click(item(n, R.id.mRecyclerView, 1).findViewById(R.id.item_onePic));
        next(n, BigImagePreviewActivity.class);
        View two = item(n, R.id.mRecyclerView, 2).findViewById(R.id.item_two_pic2);
        assertEquals(View.VISIBLE, two.getVisibility());
        click(two);
        // Clicking the second of two pictures opens the preview at index 1, the picture's place
        // within its item.
        assertEquals(1, next(n, BigImagePreviewActivity.class).getIntExtra("position", 0));
        click(item(n, R.id.mRecyclerView, 1));
        NewsDetailActivity d = open(n, NewsDetailActivity.class);
        see(d, "新赛季开始了，先练熟三个英雄再打排位。");
        // Back is tapped on the news list, not on the detail screen, so the result is the one the
        // list hands to its parent.
        tap(n, R.id.back);
        assertEquals(200, shadowOf(n).getResultCode());
        // The list reports result code 200 and newsTitle 周末开黑活动, the title expected first in the
        // list.
        assertEquals("周末开黑活动", shadowOf(n).getResultIntent().getStringExtra("newsTitle"));
    }

    /**
     * Shared setup for the gold tests: it waits until both of mine()'s fee_msgs rows are listed,
     * so positions and counts start from exactly two.
     */
    private MyGoldActivity gold() {
        mine();
        MainActivity m = msgTab();
        tap(m, R.id.msg_gold);
        MyGoldActivity g = open(m, MyGoldActivity.class);
        waitFor(() -> count(g, R.id.mRecyclerView) == 2);
        return g;
    }

    @Test
    public void goldMessagesShowGainsAndCosts() {
        MyGoldActivity g = gold();
        // The row with type 1 shows as a gain (+5) and the one with type 0 as a cost (-8).
        shows(g, "金币消息", "签到奖励", "+5", "抓娃娃消耗金币", "-8");
    }

    @Test
    public void deletingAGoldMessageAsksThenRemovesIt() {
        MyGoldActivity g = gold();
        // The delete button only opens a confirmation popup; nothing is removed until do_option is
        // clicked.
        click(item(g, R.id.mRecyclerView, 0).findViewById(R.id.delete));
        View p = popupWindow().getContentView();
        assertEquals("确定删除该条消息吗？", text(p, R.id.del_content));
        click(p.findViewById(R.id.do_option));
        waitFor(() -> count(g, R.id.mRecyclerView) == 1);
        // The row must be gone from the table as well as from the adapter.
        assertEquals(null, find("fee_msgs", "uid", me, "info", "签到奖励"));
    }

    /** The stand-in takes my token for an expired one (its answers: "请先登录") or for mine again. */
    private void expired(boolean expired) {
        // Writes the token into my users row: true stores a value the server refuses, false stores
        // tk followed by my uid, which it accepts.
        find("users", "uid", me).addProperty("token", expired ? "过期" : "tk" + me);
    }

    /** Scrolls the list to its end while my token has expired, then again once it is good: the list ends with n rows. */
    private void moreAfterAFailure(Activity a, int n) {
        expired(true);
        // This first load-more fails on the expired token; awaitAnswers lets that request finish
        // before the token is restored.
        scrollEnd(a, R.id.mRecyclerView);
        awaitAnswers();
        toast("请先登录");
        expired(false);
        ((RecyclerView) a.findViewById(R.id.mRecyclerView)).scrollBy(0, -50);
        scrollEnd(a, R.id.mRecyclerView);
        // n is one past the first page, e.g. 10 then 11, so reaching it proves the retried request
        // added the missing row.
        waitFor(() -> count(a, R.id.mRecyclerView) == n);
    }

    @Test
    public void aGoldMessageStaysWhenItsDeletionFails() {
        MyGoldActivity g = gold();
        // Expiring the token before the delete makes the server refuse the confirmed deletion.
        expired(true);
        click(item(g, R.id.mRecyclerView, 0).findViewById(R.id.delete));
        click(popupWindow().getContentView().findViewById(R.id.do_option));
        toast("请先登录");
        // Both rows remain on screen after the refusal.
        assertEquals(2, count(g, R.id.mRecyclerView));
    }

    @Test
    public void aFailedLoadOfMoreGoldMessagesIsAskedForAgain() {
        mine();
        // Nine rows plus mine()'s two make 11; the first page shows 10, so the eleventh can only
        // arrive through load-more.
        for (int i = 0; i < 9; i++) {
            row("fee_msgs", "id", id("fee_msgs", "id"), "uid", me, "info", "签到奖励", "type", 1, "number", "5", "time", 1L);
        }
        MyGoldActivity g = start(MyGoldActivity.class);
        waitFor(() -> count(g, R.id.mRecyclerView) == 10);
        moreAfterAFailure(g, 11);
    }

    @Test
    public void aFailedLoadOfMoreDollGiftsIsAskedForAgain() {
        mine();
        // Ten gifts plus mine()'s one make 11, again a first page of 10 with one row left for
        // load-more.
        for (int i = 0; i < 10; i++) {
            row("gives", "id", id("gives", "id"), "fuid", friend, "tuid", me, "pid", "700001", "name", "小熊", "time", 1L);
        }
        WawaMsgActivity w = start(WawaMsgActivity.class);
        waitFor(() -> count(w, R.id.mRecyclerView) == 10);
        moreAfterAFailure(w, 11);
    }

    @Test
    public void dollGiftsListTheSender() {
        mine();
        MainActivity m = msgTab();
        tap(m, R.id.msg_wawa);
        WawaMsgActivity w = open(m, WawaMsgActivity.class);
        see(w, "送礼人");
        shows(w, "娃娃赠送", "赠送你一只小熊,快去“我的娃娃”看看吧！");
        // The sender's avatar opens the sender's card, while a click on the rest of the row opens
        // the doll list.
        click(item(w, R.id.mRecyclerView, 0).findViewById(R.id.headerImage));
        assertEquals(friend, next(w, OtherUserCardActivity.class).getStringExtra("uid"));
        click(item(w, R.id.mRecyclerView, 0));
        next(w, MyWawaActivity.class);
    }

    @Test
    public void deliveriesShowTheDollAndItsState() {
        mine();
        MainActivity m = msgTab();
        tap(m, R.id.msg_deliver);
        DeliverGoodsActivity d = open(m, DeliverGoodsActivity.class);
        see(d, "兔子");
        shows(d, "发货提醒", "待发货");
    }

    @Test
    public void chatSendsTextAndTheTabListsTheConversation() {
        mine();
        // Started with the friend's uid as userId, so the conversation the tab lists afterwards is
        // keyed by that uid.
        ChatActivity c = start(ChatActivity.class, "userId", friend, "userName", "送礼人");
        type(c, R.id.id_content, "谢谢你的小熊");
        tap(c, R.id.send);
        shows(c, "送礼人|我：谢谢你的小熊");
        MainActivity m = msgTab();
        ViewGroup list = (ViewGroup) m.findViewById(R.id.conversation_list);
        // In the conversation list the last message is prefixed with the peer's uid, not with a
        // nickname.
        shows(list, friend + "：谢谢你的小熊");
        click(list.getChildAt(list.getChildCount() - 1));
        assertEquals(friend, next(m, ChatActivity.class).getStringExtra("userId"));
    }

    /** A chat room with me and another, its settings reached from its chat. */
    private RoomChatSettingActivity room() {
        me = user("聊天室里的我");
        friend = user("室友");
        crid = id("chatrooms", "crid");
        // The members array holds both uids; the settings screen counts them as (2成员), and
        // quittingARoom checks that mine is removed from it.
        row("chatrooms", "crid", crid, "name", "夜聊室", "url", "", "last_record", "", "members", new String[]{me, friend});
        signIn(me);
        // chatType 2 together with CHATTYPE set to ROOMCHATTYPE opens the chat as a room chat; its
        // right button leads to the room settings.
        ChatActivity c = start(ChatActivity.class, new Intent().putExtra("userId", crid).putExtra("chatType", 2)
                .putExtra("roomName", "夜聊室").putExtra(Constant.CHATTYPE, Constant.ROOMCHATTYPE));
        tap(c, R.id.click_right);
        RoomChatSettingActivity r = open(c, RoomChatSettingActivity.class);
        // Waiting for 室友 means the member list has loaded before any test asserts on the settings.
        see(r, "室友");
        return r;
    }

    @Test
    public void roomSettingsShowTheRoom() {
        RoomChatSettingActivity r = room();
        shows(r, "聊天室设置", "夜聊室", "(2成员)");
        tap(r, R.id.go_members);
        assertEquals(crid, next(r, ChatRoomMemberActivity.class).getStringExtra("userId"));
    }

    @Test
    public void roomMembersOpenTheirCards() {
        RoomChatSettingActivity r = room();
        tap(r, R.id.go_members);
        ChatRoomMemberActivity m = open(r, ChatRoomMemberActivity.class);
        see(m, "室友");
        // Position 0 is me, so my own entry opens PersonalCardActivity, while position 1, the
        // other member, opens OtherUserCardActivity.
        click(item(m, R.id.mRecyclerView, 0));
        assertEquals(me, next(m, PersonalCardActivity.class).getStringExtra("uid"));
        click(item(m, R.id.mRecyclerView, 1));
        assertEquals(friend, next(m, OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void quittingARoom() {
        RoomChatSettingActivity r = room();
        tap(r, R.id.quit_room);
        // The screen is finishing right after the tap, but the success toast and the table change
        // arrive asynchronously, hence the wait.
        assertTrue(r.isFinishing());
        waitFor(() -> "退出聊天室成功".equals(toast()));
        // Checked on the JSON text of members, so any entry containing my uid fails the test.
        assertTrue(!find("chatrooms", "crid", crid).getAsJsonArray("members").toString().contains(me));
    }
}
