/*
 * Robolectric tests of MainActivity's Mine tab (menu4) and the screens it opens: profile counts,
 * the new-like badge, daily sign-in, avatar preview, background choice, entry intents, invite-code
 * dots and the share sheet, plus the group-member strip view on its own. Tests seed store rows,
 * open the tab through mine(), which waits for the nickname and for pending answers, then act and
 * read the screen and the stored fields. reshow() switches away and back to make the profile
 * reload. Several tests open a fresh MainActivity to prove that a change was kept and not only
 * drawn.
 */
package com.lorleno.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.dynamic.DynamicActivity;
import com.lorleno.ui.dynamic.OnlineBgActivity;
import com.lorleno.ui.message.ContactsActivity;
import com.lorleno.ui.mine.GameInfoActivity;
import com.lorleno.ui.mine.ThumbUpActivity;
import com.lorleno.ui.wawa.MyCodeActivity;
import com.lorleno.ui.wawa.MyInputCodeActivity;
import com.lorleno.ui.wawa.MyWawaActivity;
import com.lorleno.ui.wawa.PayActivity;
import com.lorleno.util.SharedPreferencesUtils;
import com.lorleno.view.MyHorizontalScroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: profile, new likes, daily sign-in, avatar, background, entries, share sheet. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends MineBase {

    @Test
    public void tabShowsProfileCountsLikesAndGold() {
        String me = me("资料甲"), a = user("朋友甲"), b = user("粉丝甲");
        follow(me, a);
        follow(a, me);
        follow(b, me);
        liked(a, me);
        liked(b, me);
        st().find("users", "uid", me).addProperty("fee_count", "55");
        MainActivity main = mine("资料甲");
        // Waits for the seeded gold 55, so the profile has been applied before the other texts are
        // read.
        until(() -> "55".equals(text(main, R.id.money_count)));
        assertEquals("只玩辅助 1 1 2 2", texts(main, R.id.summary, R.id.friends, R.id.follow, R.id.fans, R.id.favor_num));
        assertEquals(R.drawable.ico_female, icon(main.findViewById(R.id.gender)));
        assertEquals(R.drawable.everyday_sign_selector, icon(main.findViewById(R.id.signImage)));
        // On a first show, before the likes screen was ever opened, neither the increase text nor
        // the newFavor dot is visible.
        assertFalse(visible(main, R.id.increase_favor) || main.newFavor.getVisibility() == View.VISIBLE);
    }

    /** Back on the tab: the profile reloads. */
    private static void reshow(MainActivity main) {
        // Lets pending replies finish before switching to menu1 and back to menu4.
        awaitAnswers();
        click(main.findViewById(R.id.menu1));
        click(main.findViewById(R.id.menu4));
    }

    @Test
    public void newLikesShowABadgeUntilTheLikesAreOpened() {
        String me = me("新赞甲"), a = user("点赞甲");
        liked(a, me);
        MainActivity main = mine("新赞甲");
        tap(main.findViewById(R.id.start_favor), ThumbUpActivity.class);
        // The favorNum preference holds the like count when the likes screen opened, 1 here; -1
        // would mean it was never written.
        assertEquals(1, SharedPreferencesUtils.getIntShareData("favorNum", -1));
        for (int i = 0; i < 3; i++) liked(a, me);
        reshow(main);
        until(() -> "+3".equals(text(main, R.id.increase_favor)) && visible(main, R.id.increase_favor));
        assertEquals(View.VISIBLE, main.newFavor.getVisibility());
        for (int i = 0; i < 100; i++) liked(a, me);
        reshow(main);
        until(() -> "99+".equals(text(main, R.id.increase_favor)));
        tap(main.findViewById(R.id.start_favor), ThumbUpActivity.class);
        reshow(main);
        until(() -> !visible(main, R.id.increase_favor));
        assertEquals(View.GONE, main.newFavor.getVisibility());
    }

    @Test
    public void dailySignInPaysOnceAndClosesTheButton() {
        String me = me("签到甲");
        MainActivity main = mine("签到甲");
        View sign = main.findViewById(R.id.signImage);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        List<View> layers = new ArrayList<>();
        // Records every view added straight to the decor, so the floating sign-in layer added
        // after the click can be inspected.
        decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                layers.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        click(sign);
        until(() -> "30".equals(text(main, R.id.money_count)));
        assertEquals(today(), field("users", "uid", me, "sign_day"));
        assertEquals(R.drawable.qiandaobtn_close, icon(sign));
        // the floating sign-in icon mid-screen, on a layer that goes once the icon has floated up
        assertEquals(R.drawable.sign_anim, icon(((ViewGroup) layers.get(0)).getChildAt(0)));
        until(() -> decor.findViewById(Integer.MAX_VALUE) == null);
        // the cached profile (not signed) gave the button its listener back: the server refuses
        click(sign);
        // The second tap's request is answered and the gold stays at 30, so sign-in paid only
        // once.
        awaitAnswers();
        assertEquals("30", field("users", "uid", me, "fee_count"));
        // A new MainActivity reads sign_day from the loaded profile and shows the closed button
        // without a listener.
        MainActivity again = mine("签到甲");
        until(() -> icon(again.findViewById(R.id.signImage)) == R.drawable.qiandaobtn_close);
        assertFalse(again.findViewById(R.id.signImage).hasOnClickListeners());
    }

    /** No profile yet (here the server refuses it): the likes still open, the avatar does nothing. */
    @Test
    public void likesOpenBeforeTheProfileIsThere() {
        String me = me("无资料甲");
        st().find("users", "uid", me).addProperty("token", "elsewhere");
        // mine() is not used here, because it waits for a nickname that never shows when the
        // profile is refused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu4));
        awaitAnswers();
        tap(main.findViewById(R.id.header_image), null);
        tap(main.findViewById(R.id.start_favor), ThumbUpActivity.class);
    }

    @Test
    public void avatarOpensTheBigPicture() {
        String me = me("头像甲");
        st().find("users", "uid", me).addProperty("big_url", "http://img.gamehost.example/face/big.png");
        Intent preview = tap(mine("头像甲").findViewById(R.id.header_image), BigImagePreviewActivity.class);
        assertEquals("http://img.gamehost.example/face/big.png", ((ThumbViewInfo) ((ArrayList<?>) preview.getSerializableExtra("imagePaths")).get(0)).getUrl());
    }

    @Test
    public void backgroundFromTheOnlineListReloadsTheProfile() {
        String me = me("背景甲");
        MainActivity main = mine("背景甲");
        click(main.findViewById(R.id.imageView));
        click(popup().findViewById(R.id.closedialog));
        assertNull(popup());
        click(main.findViewById(R.id.imageView));
        Intent online = tap(popup().findViewById(R.id.online_bg), OnlineBgActivity.class);
        assertEquals("2", online.getStringExtra("type"));
        OnlineBgActivity bg = start(online);
        GridView grid = bg.findViewById(R.id.bg_grid);
        until(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        until(bg::isFinishing);
        assertEquals(grid.getAdapter().getItem(0), field("users", "uid", me, "bei_url"));
        // The nickname changes only in the store and only after the pick, so the new nickname can
        // show only if main reloads on the result.
        st().find("users", "uid", me).addProperty("nickname", "背景乙");
        // Robolectric does not deliver a started activity's result by itself, so the background
        // screen's code and intent are handed to main for the online request.
        shadowOf(main).receiveResult(online, shadowOf(bg).getResultCode(), shadowOf(bg).getResultIntent());
        until(() -> "背景乙".equals(text(main, R.id.nickname)));
    }

    @Test
    public void entriesOpenContactsPostsGamesDollsAndGold() {
        String me = me("入口甲");
        MainActivity main = mine("入口甲");
        int[] ids = {R.id.friendsClick, R.id.followClick, R.id.fansClick, R.id.personal_group};
        String[] types = {"friends", "follows", "fans", "rooms"};
        for (int i = 0; i < ids.length; i++) {
            Intent c = tap(main.findViewById(ids[i]), ContactsActivity.class);
            assertEquals("contact_type_" + types[i] + " " + me, c.getStringExtra("contact_type") + " " + c.getStringExtra("uid"));
        }
        assertEquals(me, tap(main.findViewById(R.id.mytrends), DynamicActivity.class).getStringExtra("other_uid"));
        Intent games = tap(main.findViewById(R.id.game_info), GameInfoActivity.class);
        assertEquals(me + " mine", games.getStringExtra("uid") + " " + games.getStringExtra("type"));
        tap(main.findViewById(R.id.myWawa), MyWawaActivity.class);
        tap(main.findViewById(R.id.myMoney), PayActivity.class);
    }

    @Test
    public void inviteCodeDotsClearForGood() {
        me("红点甲");
        MainActivity main = mine("红点甲");
        assertTrue(visible(main, R.id.mycode_badge) && visible(main, R.id.myinputcode_badge));
        tap(main.findViewById(R.id.myInviteCode), MyCodeActivity.class);
        tap(main.findViewById(R.id.myInputCode), MyInputCodeActivity.class);
        assertFalse(visible(main, R.id.mycode_badge) || visible(main, R.id.myinputcode_badge));
        MainActivity again = mine("红点甲");
        assertFalse(visible(again, R.id.mycode_badge) || visible(again, R.id.myinputcode_badge));
    }

    @Test
    public void shareSheetDimsTheScreenAndCancelsWithoutSharing() {
        String me = me("分享丙");
        MyCodeActivity code = open(mine("分享丙").findViewById(R.id.myInviteCode), MyCodeActivity.class);
        // The share control is wired only after the screen loads, so the click waits for its
        // listener.
        until(() -> code.findViewById(R.id.share).hasOnClickListeners());
        click(code.findViewById(R.id.share));
        assertEquals(0.95f, code.getWindow().getAttributes().alpha, 0.001);
        click(popup().findViewById(R.id.share_cancel));
        assertNull(popup());
        assertEquals(1f, code.getWindow().getAttributes().alpha, 0);
        assertFalse(code.isFinishing());
        assertEquals("20", field("users", "uid", me, "fee_count"));
    }

    /** The group-member strip (no screen holds it yet): the hint while empty, a view per member, tap removes. */
    @Test
    public void memberStripShowsAddedMembersAndTheHintWhenEmpty() {
        // Built straight on the application context, with no activity around it.
        MyHorizontalScroll strip = new MyHorizontalScroll(RuntimeEnvironment.getApplication());
        assertEquals("[请添加群聊成员]", texts(strip).toString());
        // add takes the member's id first, since remove("2") goes by it, and the nickname third,
        // since getUsersNick returns it.
        strip.add("1", "", "甲", "");
        strip.add("2", "", "乙", "");
        // Member views sit in the strip's first child. Once members are there the hint text is
        // gone.
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertTrue(texts(strip).isEmpty());
        // Tapping a member's view removes that member, leaving only 乙.
        click(row.getChildAt(0));
        assertEquals(1, row.getChildCount());
        assertEquals("[乙]", Arrays.toString(strip.getUsersNick()));
        strip.remove("2");
        assertEquals("[请添加群聊成员]", texts(strip).toString());
    }
}
