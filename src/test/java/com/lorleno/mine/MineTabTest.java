package com.lorleno.mine;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.dynamic.BgDetailActivity;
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
import com.luck.picture.lib.model.PictureConfig;
import com.luck.picture.lib.ui.PictureImageGridActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the main screen: profile, new likes, daily sign-in, avatar, background, entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends M {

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
        until(() -> "55".equals(text(main, R.id.money_count)));
        assertEquals("只玩辅助 1 1 2 2", text(main, R.id.summary) + " " + text(main, R.id.friends) + " "
                + text(main, R.id.follow) + " " + text(main, R.id.fans) + " " + text(main, R.id.favor_num));
        assertEquals(R.drawable.ico_female, icon(main.findViewById(R.id.gender)));
        assertEquals(R.drawable.everyday_sign_selector, icon(main.findViewById(R.id.signImage)));
        assertFalse(visible(main, R.id.increase_favor));
        assertEquals(View.GONE, main.newFavor.getVisibility());
    }

    /** Returning to the tab reloads the profile. */
    private static void reshow(MainActivity main) {
        click(main.findViewById(R.id.menu1));
        click(main.findViewById(R.id.menu4));
    }

    @Test
    public void newLikesShowABadgeUntilTheLikesAreOpened() {
        String me = me("新赞甲"), a = user("点赞甲");
        liked(a, me);
        MainActivity main = mine("新赞甲");
        // the first count seen is the baseline
        tap(main.findViewById(R.id.start_favor), ThumbUpActivity.class);
        assertEquals(1, SharedPreferencesUtils.getIntShareData("favorNum", -1));
        for (int i = 0; i < 3; i++) liked(a, me);
        reshow(main);
        until(() -> "+3".equals(text(main, R.id.increase_favor)) && visible(main, R.id.increase_favor));
        assertEquals(View.VISIBLE, main.newFavor.getVisibility());
        for (int i = 0; i < 100; i++) liked(a, me);
        reshow(main);
        until(() -> "99+".equals(text(main, R.id.increase_favor)));
        tap(main.findViewById(R.id.start_favor), ThumbUpActivity.class);
        assertEquals(104, SharedPreferencesUtils.getIntShareData("favorNum", -1));
        reshow(main);
        until(() -> !visible(main, R.id.increase_favor));
        assertEquals(View.GONE, main.newFavor.getVisibility());
    }

    @Test
    public void dailySignInPaysOnceAndClosesTheButton() {
        String me = me("签到甲");
        MainActivity main = mine("签到甲");
        until(() -> "20".equals(text(main, R.id.money_count)));
        ImageView sign = main.findViewById(R.id.signImage);
        click(sign);
        until(() -> "30".equals(text(main, R.id.money_count)));
        assertEquals(today(), field("users", "uid", me, "sign_day"));
        assertEquals(R.drawable.qiandaobtn_close, icon(sign));
        // the floating sign-in icon mid-screen
        ImageView flying = (ImageView) ((android.view.ViewGroup) main.getWindow().getDecorView().findViewById(Integer.MAX_VALUE)).getChildAt(0);
        assertEquals(R.drawable.sign_anim, icon(flying));
        // the cached profile (not signed) gave the button its listener back: the server refuses
        click(sign);
        toast("今天已经签到过了");
        assertEquals("30", field("users", "uid", me, "fee_count"));
        // signed already: opened again, the button is closed from the start
        MainActivity again = mine("签到甲");
        until(() -> icon(again.findViewById(R.id.signImage)) == R.drawable.qiandaobtn_close);
        assertFalse(again.findViewById(R.id.signImage).hasOnClickListeners());
    }

    @Test
    public void avatarOpensTheBigPicture() {
        String me = me("头像甲");
        st().find("users", "uid", me).addProperty("big_url", "http://img.gamehost.example/face/big.png");
        MainActivity main = mine("头像甲");
        Intent preview = tap(main.findViewById(R.id.header_image), BigImagePreviewActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<ThumbViewInfo> infos = (ArrayList<ThumbViewInfo>) preview.getSerializableExtra("imagePaths");
        assertEquals("http://img.gamehost.example/face/big.png", infos.get(0).getUrl());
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
        assertNull(popup());
        assertEquals("2", online.getStringExtra("type"));
        OnlineBgActivity bg = start(online);
        GridView grid = bg.findViewById(R.id.bg_grid);
        until(() -> grid.getAdapter().getCount() > 0);
        String url = (String) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        until(bg::isFinishing);
        assertEquals(url, field("users", "uid", me, "bei_url"));
        st().find("users", "uid", me).addProperty("nickname", "背景乙");
        shadowOf(main).receiveResult(online, shadowOf(bg).getResultCode(), shadowOf(bg).getResultIntent());
        until(() -> "背景乙".equals(text(main, R.id.nickname)));
    }

    @Test
    public void backgroundFromALocalPictureOpensItsPreview() {
        me("本地甲");
        MainActivity main = mine("本地甲");
        click(main.findViewById(R.id.imageView));
        tap(popup().findViewById(R.id.local_bg), PictureImageGridActivity.class);
        PictureConfig.getPictureConfig().deliver(Collections.singletonList(new LocalMedia("/sdcard/bg.jpg", 1)));
        Intent detail = next(BgDetailActivity.class);
        assertEquals(Collections.singletonList("/sdcard/bg.jpg"), detail.getStringArrayListExtra("ImageUrl"));
        assertEquals("1 1 2", detail.getIntExtra("page", 0) + " " + detail.getIntExtra("pageTotal", 0) + " " + detail.getStringExtra("type"));
    }

    @Test
    public void contactEntriesOpenTheListsOnTheirTabs() {
        String me = me("通讯甲");
        MainActivity main = mine("通讯甲");
        int[] ids = {R.id.friendsClick, R.id.followClick, R.id.fansClick, R.id.personal_group};
        String[] types = {"contact_type_friends", "contact_type_follows", "contact_type_fans", "contact_type_rooms"};
        for (int i = 0; i < ids.length; i++) {
            Intent c = tap(main.findViewById(ids[i]), ContactsActivity.class);
            assertEquals(types[i] + " " + me, c.getStringExtra("contact_type") + " " + c.getStringExtra("uid"));
        }
    }

    @Test
    public void postsGamesDollsAndGoldEntriesOpenTheirScreens() {
        String me = me("入口甲");
        MainActivity main = mine("入口甲");
        assertEquals(me, tap(main.findViewById(R.id.mytrends), DynamicActivity.class).getStringExtra("other_uid"));
        Intent games = tap(main.findViewById(R.id.game_info), GameInfoActivity.class);
        assertEquals(me + " mine", games.getStringExtra("uid") + " " + games.getStringExtra("type"));
        tap(main.findViewById(R.id.myWawa), MyWawaActivity.class);
        tap(main.findViewById(R.id.myMoney), PayActivity.class);
    }

    @Test
    public void shareSheetDimsTheScreenAndCancelsWithoutSharing() {
        String me = me("分享丙");
        MyCodeActivity code = open(mine("分享丙").findViewById(R.id.myInviteCode), MyCodeActivity.class);
        click(code.findViewById(R.id.share));
        assertEquals(0.95f, code.getWindow().getAttributes().alpha, 0.001);
        click(popup().findViewById(R.id.share_cancel));
        assertNull(popup());
        assertEquals(1f, code.getWindow().getAttributes().alpha, 0);
        assertFalse(code.isFinishing());
        assertEquals("20", field("users", "uid", me, "fee_count"));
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
}
