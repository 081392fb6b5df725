/*
 * Checks the posts screen that opens for a given uid in "other_uid". One test shows that another
 * user's screen lists only that user's posts and opens their card. The other two cover the
 * signed-in user's own screen, where the cover popup leads either to the online background grid or
 * to the device picker. Each path is checked by the "blog_bg" value saved on the users row.
 */
package com.lorleno.dynamic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.lorleno.R;
import com.lorleno.ui.dynamic.BgDetailActivity;
import com.lorleno.ui.dynamic.DynamicActivity;
import com.lorleno.ui.dynamic.OnlineBgActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.luck.picture.lib.model.PictureConfig;
import com.luck.picture.lib.ui.PictureImageGridActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** One user's posts (DynamicActivity, opened with "other_uid") and the feed cover. */
public class TimelineTest extends Dyn {

    /**
     * Each test passes either another user's uid or the signed-in uid, and that choice decides
     * which card the icon opens and whether the cover offers a popup.
     */
    static DynamicActivity open(String uid) {
        return Robolectric.buildActivity(DynamicActivity.class, new Intent().putExtra("other_uid", uid)).setup().get();
    }

    @Test
    public void showsOneUsersPostsUnderTheirName() {
        me("时间线甲");
        String other = user("时间线乙");
        // There are two posts by the other user and one by a third user, so the list must hold
        // exactly 2 rows, none of them the third user's.
        post(other, null, "乙的一");
        post(other, null, "乙的二");
        post(user("时间线丙"), null, "丙的");
        DynamicActivity a = open(other);
        RecyclerView list = list(a, R.id.dynamic_list);
        row(list, "乙的二");
        assertEquals(2, items(list));
        assertEquals("时间线乙", text(a, R.id.user_nickname));
        click(a.findViewById(R.id.user_icon));
        assertEquals(other, next(a, OtherUserCardActivity.class).getStringExtra("uid"));
        // On someone else's screen, tapping the cover shows no popup.
        click(a.findViewById(R.id.dynamic_cover));
        assertNull(popup());
    }

    @Test
    public void ownCoverTakesAnOnlineBackground() {
        String me = me("封面甲");
        post(me, null, "封面下的帖");
        DynamicActivity a = open(me);
        RecyclerView list = list(a, R.id.dynamic_list);
        row(list, "封面下的帖");
        // With the signed-in uid, the icon opens PersonalCardActivity instead of
        // OtherUserCardActivity.
        click(a.findViewById(R.id.user_icon));
        next(a, PersonalCardActivity.class);
        click(a.findViewById(R.id.dynamic_cover));
        assertTrue(texts(popup()).containsAll(asList("在线背景", "从相册选择", "取消")));
        click(popup().findViewById(R.id.online_bg));
        assertNull(popup());
        Intent started = next(a, OnlineBgActivity.class);
        assertEquals("3", started.getStringExtra("type"));
        OnlineBgActivity bg = Robolectric.buildActivity(OnlineBgActivity.class, started).setup().get();
        GridView grid = bg.findViewById(R.id.bg_grid);
        // The grid fills asynchronously, so the test waits for its 2 entries, then taps position
        // 1, whose URL is the one asserted as the saved cover.
        until(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        toast("背景设置成功");
        assertEquals("http://img.gamehost.example/bg/2.png", st().find("users", "uid", me).get("blog_bg").getAsString());
        // After the result is handed back, the list is waited on until it again shows exactly the
        // single post.
        giveBack(bg, a, started);
        until(() -> items(list) == 1);
        assertTrue(listed(list).contains("封面下的帖"));
    }

    @Test
    public void ownCoverFromTheDeviceIsUploaded() throws Exception {
        String me = me("本地封面甲");
        DynamicActivity a = open(me);
        click(a.findViewById(R.id.dynamic_cover));
        click(popup().findViewById(R.id.local_bg));
        next(a, PictureImageGridActivity.class);
        String path = file("cover.png");
        // The picked file goes straight to the picker's callback, which should open
        // BgDetailActivity with the path as the first "ImageUrl".
        PictureConfig.getPictureConfig().deliver(new ArrayList<>(Collections.singletonList(new LocalMedia(path, 1))));
        Intent started = next(a, BgDetailActivity.class);
        assertEquals("3", started.getStringExtra("type"));
        assertEquals(path, started.getStringArrayListExtra("ImageUrl").get(0));
        BgDetailActivity detail = Robolectric.buildActivity(BgDetailActivity.class, started).setup().get();
        click(detail.findViewById(R.id.bg_confirm));
        toast("背景设置成功");
        String cover = st().find("users", "uid", me).get("blog_bg").getAsString();
        // The uploaded name keeps the ".png" extension and contains "/file/" plus the uid and an
        // underscore, and upload(cover) must find that file.
        assertTrue(cover.endsWith(".png") && cover.contains("/file/" + me + "_"));
        assertNotNull(upload(cover));
        giveBack(detail, a, started);
    }
}
