package com.lorleno.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorleno.R;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.dynamic.BgDetailActivity;
import com.lorleno.ui.dynamic.DynamicActivity;
import com.lorleno.ui.dynamic.OnlineBgActivity;
import com.lorleno.ui.message.ContactsActivity;
import com.lorleno.ui.mine.GameInfoActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.ui.mine.PersonalInfoActivity;
import com.luck.picture.lib.model.PictureConfig;
import com.luck.picture.lib.ui.PictureImageGridActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My own card (PersonalCardActivity, opened where the tapped user is me). */
@RunWith(RobolectricTestRunner.class)
public class OwnCardTest extends M {

    private static PersonalCardActivity card(String me) {
        PersonalCardActivity c = start(PersonalCardActivity.class, "uid", me);
        until(() -> c.findViewById(R.id.game_info).hasOnClickListeners());
        return c;
    }

    @Test
    public void ownCardShowsMyProfileGamesAndGroups() {
        String me = me("我的名片甲"), x = user("名片友甲");
        follow(me, x);
        follow(x, me);
        liked(x, me);
        game(me, "守望先锋", "亚服", "大师");
        group(me, "我的名片群");
        PersonalCardActivity c = card(me);
        assertEquals("我的名片甲 只玩辅助 1 1 1 1 狮子座 1997-08-12 北京", text(c, R.id.nickname) + " " + text(c, R.id.summary) + " "
                + text(c, R.id.friendNum) + " " + text(c, R.id.noticeNum) + " " + text(c, R.id.fansNum) + " "
                + text(c, R.id.favor_num) + " " + text(c, R.id.star) + " " + text(c, R.id.birthday) + " " + text(c, R.id.city));
        assertEquals(1, ((LinearLayout) c.findViewById(R.id.game_pic)).getChildCount());
        ImageView noPosts = (ImageView) ((LinearLayout) c.findViewById(R.id.mytrends_content)).getChildAt(0);
        assertEquals(R.drawable.ico_addpic, icon(noPosts));
        assertEquals("我的名片群|我的名片群的介绍", shown(((ViewGroup) c.findViewById(R.id.my_room)).getChildAt(0)).replace("|群主", ""));
    }

    @Test
    public void ownCardEntriesOpenMyInfoListsPostsAndGames() {
        String me = me("名片入口甲");
        PersonalCardActivity c = card(me);
        assertEquals(me, tap(c.findViewById(R.id.personal_info), PersonalInfoActivity.class).getStringExtra("uid"));
        int[] ids = {R.id.friends, R.id.notice, R.id.fans};
        String[] types = {"contact_type_friends", "contact_type_follows", "contact_type_fans"};
        for (int k = 0; k < ids.length; k++) {
            Intent i = tap(c.findViewById(ids[k]), ContactsActivity.class);
            assertEquals(types[k] + " " + me, i.getStringExtra("contact_type") + " " + i.getStringExtra("uid"));
        }
        assertEquals(me, tap(c.findViewById(R.id.mytrends), DynamicActivity.class).getStringExtra("other_uid"));
        Intent games = tap(c.findViewById(R.id.game_info), GameInfoActivity.class);
        assertEquals(me + " mine", games.getStringExtra("uid") + " " + games.getStringExtra("type"));
    }

    @Test
    public void backgroundFromALocalPictureReloadsTheCard() {
        String me = me("名片背景甲");
        PersonalCardActivity c = card(me);
        click(c.findViewById(R.id.image_bg));
        assertEquals("2", tap(popup().findViewById(R.id.online_bg), OnlineBgActivity.class).getStringExtra("type"));
        click(c.findViewById(R.id.image_bg));
        tap(popup().findViewById(R.id.local_bg), PictureImageGridActivity.class);
        PictureConfig.getPictureConfig().deliver(Collections.singletonList(new LocalMedia("/sdcard/card.jpg", 1)));
        Intent detail = next(BgDetailActivity.class);
        assertEquals("[/sdcard/card.jpg] 2", detail.getStringArrayListExtra("ImageUrl") + " " + detail.getStringExtra("type"));
        st().find("users", "uid", me).addProperty("nickname", "名片背景乙");
        shadowOf(c).receiveResult(detail, 601, new Intent());
        until(() -> "名片背景乙".equals(text(c, R.id.nickname)));
    }

    @Test
    public void myGroupOpensItsChat() {
        String me = me("名片群甲");
        String gid = group(user("群主乙"), "名片加入群", me).get("roomid").getAsString();
        View room = ((ViewGroup) card(me).findViewById(R.id.my_room)).getChildAt(0);
        assertEquals(View.GONE, room.findViewById(R.id.is_qunzhu).getVisibility());
        Intent chat = tap(room, ChatActivity.class);
        assertEquals(gid + " 2 名片加入群", chat.getStringExtra("userId") + " " + chat.getIntExtra("chatType", 0)
                + " " + chat.getStringExtra("roomName"));
    }
}
