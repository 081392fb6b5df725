/*
 * Tests the user card screens under Robolectric: another user's card and my own, what each shows
 * from the rows written before it opens, and which screens its entries start. card() and ownCard()
 * start a screen and wait until an entry has a click listener, which these tests take as the sign
 * that the card's data has arrived. Each test then asserts on shown texts, icons and child counts,
 * or taps an entry and checks the started intent's extras. Actions that change data (like, follow,
 * remark, blacklist, report) are checked both on screen and in the tables read through st() and
 * field().
 */
package com.lorleno.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.lorleno.R;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.dynamic.BgDetailActivity;
import com.lorleno.ui.dynamic.DynamicActivity;
import com.lorleno.ui.dynamic.OnlineBgActivity;
import com.lorleno.ui.message.ContactsActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.ui.mine.GameInfoActivity;
import com.lorleno.ui.mine.MoreActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.OtherUserInfoActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.ui.mine.PersonalInfoActivity;
import com.luck.picture.lib.model.PictureConfig;
import com.luck.picture.lib.ui.PictureImageGridActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Users' cards: another user's (OtherUserCardActivity, "uid") and my own (PersonalCardActivity), and what they open. */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends MineBase {

    private static OtherUserCardActivity card(String uid) {
        OtherUserCardActivity c = start(OtherUserCardActivity.class, "uid", uid);
        // The tests rely on the chat button getting its listener only once the card is filled, so
        // this wait stands for the load finishing.
        until(() -> c.findViewById(R.id.chat).hasOnClickListeners());
        return c;
    }

    @Test
    public void cardShowsProfileGamesDollsAndGroups() {
        String me = me("看名片甲"), x = user("名片甲");
        game(x, "王者荣耀", "QQ区", "黄金");
        game(x, "DOTA2", "国服", "传奇");
        follow(x, me);
        row("dolls", "id", st().nextId("dolls", "id"), "uid", x, "pid", "700001", "status", "1");
        group(x, "名片甲的群");
        group(me, "别人的群", x);
        card(x);
        // The summary changes in the table after the first visit has loaded the card, so the
        // second card can only show 今晚开黑 from a fresh request.
        st().find("users", "uid", x).addProperty("summary", "今晚开黑");
        // opened again: the cached card, then the fresh one
        OtherUserCardActivity c = card(x);
        until(() -> "今晚开黑".equals(text(c, R.id.summary)));
        // nickname and tv_nick both show the nickname. Star, birthday and city are not set in this
        // test; they are the values every user made here is expected to have, as the own-card test
        // expects the same ones.
        assertEquals("名片甲 名片甲 今晚开黑 狮子座 1997-08-12 北京",
                texts(c, R.id.nickname, R.id.tv_nick, R.id.summary, R.id.star, R.id.birthday, R.id.city));
        assertEquals("0 1 0 0 加关注", texts(c, R.id.friendNum, R.id.followNum, R.id.fansNum, R.id.favor_num, R.id.followStatusTxt));
        assertEquals(R.drawable.ico_female, icon(c.findViewById(R.id.gender)));
        assertEquals(R.drawable.zan_t, icon(c.findViewById(R.id.favor_status)));
        // Child counts follow the rows above: one view per game row and one per doll row.
        assertEquals(2, ((LinearLayout) c.findViewById(R.id.game_pic)).getChildCount());
        assertEquals(1, ((LinearLayout) c.findViewById(R.id.wawa)).getChildCount());
        assertEquals(1, ((LinearLayout) c.findViewById(R.id.trends)).getChildCount());
        ViewGroup rooms = c.findViewById(R.id.my_room);
        // x owns the first group, so its item shows the 群主 mark, which is stripped before
        // comparing; the second group is mine with x as a member, so its mark is hidden.
        assertEquals("名片甲的群|名片甲的群的介绍", shown(rooms.getChildAt(0)).replace("|群主", ""));
        assertEquals(View.VISIBLE, rooms.getChildAt(0).findViewById(R.id.is_qunzhu).getVisibility());
        assertEquals(View.GONE, rooms.getChildAt(1).findViewById(R.id.is_qunzhu).getVisibility());
        String gid = st().find("chatgroups", "name", "别人的群").get("roomid").getAsString();
        // Tapping a group that x only belongs to opens the group detail with that group's roomid.
        assertEquals(gid, tap(rooms.getChildAt(1), GroupDetailActivity.class).getStringExtra("groupId"));
    }

    @Test
    public void likeCountsOncePerDay() {
        String me = me("点赞乙"), x = user("被赞乙");
        // One like from a third user makes the starting count 1.
        liked(user("路人乙"), x);
        OtherUserCardActivity c = card(x);
        assertEquals("1", text(c, R.id.favor_num));
        click(c.findViewById(R.id.start_favor));
        until(() -> "2".equals(text(c, R.id.favor_num)));
        assertEquals(R.drawable.zan, icon(c.findViewById(R.id.favor_status)));
        // The favors row is stamped with today's day, the value that limits me to one like of x
        // per day.
        assertEquals(today(), field("favors", "uid", me, "day"));
        click(c.findViewById(R.id.start_favor));
        // A second click on the same day is answered but leaves the count at 2; awaitAnswers keeps
        // the assertion from running before the reply.
        awaitAnswers();
        assertEquals("2", text(c, R.id.favor_num));
        OtherUserCardActivity again = card(x);
        // A freshly opened card shows the liked icon from the stored row, not from the first
        // screen's state.
        until(() -> icon(again.findViewById(R.id.favor_status)) == R.drawable.zan);
    }

    /** The text of the like warning shown last. */
    private static String warning() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet, so until() keeps polling instead of failing.
        return t == null ? null : text(t.getView(), R.id.warning_zan_text);
    }

    @Test
    public void eachRefusedLikeShowsItsOwnWarning() {
        String me = me("点赞丙"), x = user("被赞丙");
        // A favors row for today makes the later like of x the second one of the day.
        row("favors", "uid", me, "other_uid", x, "day", today());
        // Liking my own card is refused with a different warning than liking someone twice in one
        // day.
        click(card(me).findViewById(R.id.start_favor));
        until(() -> "不能给自己点赞哦".equals(warning()));
        click(card(x).findViewById(R.id.start_favor));
        until(() -> "今天已经赞过TA了，明天再来吧".equals(warning()));
    }

    private static boolean follows(String uid, String other) {
        synchronized (st()) {
            // The match is on exact JSON text, so it depends on uid coming before follow_uid in
            // each row; the read holds st()'s monitor.
            return st().table("follows").toString().contains("{\"uid\":\"" + uid + "\",\"follow_uid\":\"" + other + "\"}");
        }
    }

    @Test
    public void followTogglesAndShowsFollowingEachOther() {
        String me = me("关注丙"), x = user("被关注丙");
        follow(x, me);
        OtherUserCardActivity c = card(x);
        click(c.findViewById(R.id.add_notice));
        // x already follows me, so following back shows 互相关注 with its icon.
        until(() -> "互相关注".equals(text(c, R.id.followStatusTxt)));
        assertEquals(R.drawable.ico_follow_each, icon(c.findViewById(R.id.followStatus)));
        assertTrue(follows(me, x));
        click(c.findViewById(R.id.add_notice));
        until(() -> "未关注".equals(text(c, R.id.followStatusTxt)));
        assertFalse(follows(me, x));
        // After unfollowing, this screen says 未关注, but a freshly opened card says 加关注 for the same
        // state.
        assertEquals("加关注", text(card(x), R.id.followStatusTxt));
    }

    @Test
    public void theOfficialAccountCannotBeUnfollowed() {
        String me = me("关注丁");
        follow(me, "150007");
        OtherUserCardActivity c = card("150007");
        assertEquals("已经关注", text(c, R.id.followStatusTxt));
        click(c.findViewById(R.id.add_notice));
        // idle() runs pending work first, so any change the tap made would already show; for
        // 150007 the text and the follow row both stay.
        idle();
        assertEquals("已经关注", text(c, R.id.followStatusTxt));
        assertTrue(follows(me, "150007"));
    }

    @Test
    public void chatOpensWithTheUsersNameAndFollowState() {
        me("聊天甲");
        String x = user("被聊天甲");
        Intent chat = tap(card(x).findViewById(R.id.chat), ChatActivity.class);
        // All four extras are joined into one string, so one assertion reports any mismatch;
        // followType is 0 here, where neither user follows the other.
        assertEquals("1 " + x + " 被聊天甲 0", chat.getIntExtra("chatType", 0) + " " + chat.getStringExtra("userId") + " "
                + chat.getStringExtra("userName") + " " + chat.getStringExtra("followType"));
    }

    @Test
    public void detailsShowTheUsersInfoAndMyRemark() {
        String me = me("详情乙"), x = user("被详情乙");
        row("remarks", "uid", me, "other_uid", x, "note", "老同学");
        OtherUserInfoActivity info = open(card(x).findViewById(R.id.personal_info), OtherUserInfoActivity.class);
        until(() -> "被详情乙".equals(text(info, R.id.info_nickname)));
        // The age depends on today's date, so any number after 年龄 is replaced by N before
        // matching; 备注 shows the note from the remarks row written above.
        assertTrue(shown(info).replaceFirst("年龄\\|\\d+", "年龄|N").contains("备注|老同学|性别|女|年龄|N|星座|狮子座|生日|1997-08-12|地区|北京 北京|签名|只玩辅助"));
    }

    @Test
    public void moreSavesARemarkBlocksAndReports() {
        String me = me("更多甲"), x = user("被更多甲");
        follow(me, x);
        follow(x, me);
        Intent i = tap(card(x).findViewById(R.id.more), MoreActivity.class);
        assertEquals(x, i.getStringExtra("uid"));
        // The intent the card built is started directly, so the screen runs with the uid the card
        // passed.
        MoreActivity m = start(i);
        until(() -> "加入黑名单".equals(text(m, R.id.more_black_txt)));
        EditText remark = m.findViewById(R.id.more_remark);
        remark.setText("一二三四五六七八九十一二三四五六七");
        // Seventeen characters are set but only 16 remain, so the field caps a remark at 16.
        assertEquals(16, remark.getText().length());
        remark.setText("队友");
        click(m.findViewById(R.id.more_save_remark));
        toast("备注已保存");
        assertEquals("队友", field("remarks", "uid", me, "note"));
        click(m.findViewById(R.id.more_black));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已加入黑名单");
        assertEquals("移出黑名单", text(m, R.id.more_black_txt));
        assertEquals(x, field("blacklist", "uid", me, "other_uid"));
        // Both follow rows written at the start are gone after blacklisting, checked in each
        // direction.
        assertFalse(follows(me, x) || follows(x, me));
        // Tapping again takes x off the blacklist without a dialog, and the blacklist row is
        // deleted.
        click(m.findViewById(R.id.more_black));
        toast("已移出黑名单");
        assertNull(st().find("blacklist", "uid", me));
        click(m.findViewById(R.id.more_report));
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the reason list is the one stored as the report's content, 广告骚扰.
        reasons.getListView().performItemClick(null, 1, 1);
        toast("举报成功，我们会尽快处理");
        assertEquals(x + " 广告骚扰", field("reports", "uid", me, "other_uid") + " " + field("reports", "uid", me, "content"));
    }

    @Test
    public void cardEntriesOpenAvatarPostsAndContacts() {
        me("入口乙");
        String x = user("被入口乙");
        // big_url is what the avatar preview receives as the url of its first ThumbViewInfo.
        st().find("users", "uid", x).addProperty("big_url", "http://img.gamehost.example/face/x.png");
        OtherUserCardActivity c = card(x);
        Intent big = tap(c.findViewById(R.id.header_image), BigImagePreviewActivity.class);
        assertEquals("http://img.gamehost.example/face/x.png", ((ThumbViewInfo) ((ArrayList<?>) big.getSerializableExtra("imagePaths")).get(0)).getUrl());
        assertEquals(x, tap(c.findViewById(R.id.mytrends), DynamicActivity.class).getStringExtra("other_uid"));
        // Friends, follow and fans all open ContactsActivity and differ only in contact_type,
        // matched by index against types.
        int[] ids = {R.id.friends, R.id.follow, R.id.fans};
        String[] types = {"contact_type_friends", "contact_type_follows", "contact_type_fans"};
        for (int k = 0; k < ids.length; k++) {
            Intent contacts = tap(c.findViewById(ids[k]), ContactsActivity.class);
            assertEquals(types[k] + " " + x, contacts.getStringExtra("contact_type") + " " + contacts.getStringExtra("uid"));
        }
    }

    private static PersonalCardActivity ownCard(String me) {
        PersonalCardActivity c = start(PersonalCardActivity.class, "uid", me);
        // Same wait as card(), but on the game_info entry of my own card.
        until(() -> c.findViewById(R.id.game_info).hasOnClickListeners());
        return c;
    }

    @Test
    public void ownCardShowsMyProfileGamesAndGroups() {
        String me = me("我的名片甲"), x = user("名片友甲");
        follow(me, x);
        follow(x, me);
        // Mutual follows plus x's like make 1 each in friends, following, fans and likes.
        liked(x, me);
        game(me, "守望先锋", "亚服", "大师");
        group(me, "我的名片群");
        PersonalCardActivity c = ownCard(me);
        assertEquals("我的名片甲 只玩辅助 1 1 1 1 狮子座 1997-08-12 北京", texts(c, R.id.nickname, R.id.summary,
                R.id.friendNum, R.id.noticeNum, R.id.fansNum, R.id.favor_num, R.id.star, R.id.birthday, R.id.city));
        assertEquals(1, ((LinearLayout) c.findViewById(R.id.game_pic)).getChildCount());
        // With no posts, the first child of mytrends_content shows the add-picture icon.
        assertEquals(R.drawable.ico_addpic, icon(((LinearLayout) c.findViewById(R.id.mytrends_content)).getChildAt(0)));
        assertEquals("我的名片群|我的名片群的介绍", shown(((ViewGroup) c.findViewById(R.id.my_room)).getChildAt(0)).replace("|群主", ""));
    }

    @Test
    public void ownCardEntriesOpenMyInfoListsPostsAndGames() {
        String me = me("名片入口甲");
        PersonalCardActivity c = ownCard(me);
        assertEquals(me, tap(c.findViewById(R.id.personal_info), PersonalInfoActivity.class).getStringExtra("uid"));
        int[] ids = {R.id.friends, R.id.notice, R.id.fans};
        String[] types = {"contact_type_friends", "contact_type_follows", "contact_type_fans"};
        for (int k = 0; k < ids.length; k++) {
            Intent i = tap(c.findViewById(ids[k]), ContactsActivity.class);
            assertEquals(types[k] + " " + me, i.getStringExtra("contact_type") + " " + i.getStringExtra("uid"));
        }
        assertEquals(me, tap(c.findViewById(R.id.mytrends), DynamicActivity.class).getStringExtra("other_uid"));
        Intent games = tap(c.findViewById(R.id.game_info), GameInfoActivity.class);
        // The game list is opened with my uid and type mine.
        assertEquals(me + " mine", games.getStringExtra("uid") + " " + games.getStringExtra("type"));
    }

    @Test
    public void backgroundFromALocalPictureReloadsTheCard() {
        String me = me("名片背景甲");
        PersonalCardActivity c = ownCard(me);
        click(c.findViewById(R.id.image_bg));
        // Both background sources open with type 2; the popup is opened again before the second
        // choice.
        assertEquals("2", tap(popup().findViewById(R.id.online_bg), OnlineBgActivity.class).getStringExtra("type"));
        click(c.findViewById(R.id.image_bg));
        tap(popup().findViewById(R.id.local_bg), PictureImageGridActivity.class);
        // Delivering a file through the picker's config stands for the user's choice; the card
        // then opens BgDetailActivity with that path.
        PictureConfig.getPictureConfig().deliver(Collections.singletonList(new LocalMedia("/sdcard/card.jpg", 1)));
        Intent detail = next(BgDetailActivity.class);
        assertEquals("[/sdcard/card.jpg] 2", detail.getStringArrayListExtra("ImageUrl") + " " + detail.getStringExtra("type"));
        awaitAnswers();
        // The nickname changes before result 601 is handed back, so seeing the new nickname proves
        // the result made the card reload.
        st().find("users", "uid", me).addProperty("nickname", "名片背景乙");
        shadowOf(c).receiveResult(detail, 601, new Intent());
        until(() -> "名片背景乙".equals(text(c, R.id.nickname)));
    }

    @Test
    public void myGroupOpensItsChat() {
        String me = me("名片群甲");
        String gid = group(user("群主乙"), "名片加入群", me).get("roomid").getAsString();
        View room = ((ViewGroup) ownCard(me).findViewById(R.id.my_room)).getChildAt(0);
        assertEquals(View.GONE, room.findViewById(R.id.is_qunzhu).getVisibility());
        // Unlike on another user's card, tapping a group on my own card opens its chat, with
        // chatType 2 and the group's name, rather than the group detail.
        Intent chat = tap(room, ChatActivity.class);
        assertEquals(gid + " 2 名片加入群", chat.getStringExtra("userId") + " " + chat.getIntExtra("chatType", 0)
                + " " + chat.getStringExtra("roomName"));
    }
}
