package com.lorleno.dynamic;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.dynamic.AddReplyActivity;
import com.lorleno.ui.dynamic.DynamicDetailActivity;
import com.lorleno.ui.dynamic.DynamicMsgActivity;
import com.lorleno.ui.dynamic.VideoViewActivity;
import com.lorleno.ui.home.RoomDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.ui.talktip.PostTalkTipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The feed tab of the main screen: "广场" (all posts) and "关注" (followed and own posts), and their rows. */
public class FeedTest extends Dyn {

    @Test
    public void squareShowsEveryonesPosts() {
        me("广场甲");
        String other = user("广场乙");
        post(other, null, "乙的广场动态");
        RecyclerView list = list(feed(false), R.id.dynamic_list);
        View row = row(list, "乙的广场动态");
        // The row shows the poster's name, "刚刚" for a post created just now, and the like and
        // comment labels while no one has liked or commented.
        assertTrue(texts(row).containsAll(asList("广场乙", "刚刚", "赞", "评论")));
    }

    @Test
    public void followedTabShowsFollowedAndOwnPostsOnly() {
        String me = me("关注甲");
        String friend = user("关注乙"), stranger = user("关注丙");
        follow(me, friend);
        post(me, null, "甲自己的");
        post(friend, null, "乙关注的");
        post(stranger, null, "丙陌生的");
        RecyclerView list = list(feed(true), R.id.dynamic_list);
        // Waiting for this row first lets the list finish loading before the count is checked: my
        // own post and the followed user's post make 2 items, and the stranger's post is left out.
        row(list, "乙关注的");
        assertEquals(2, items(list));
        assertTrue(listed(list).contains("甲自己的"));
        assertFalse(listed(list).contains("丙陌生的"));
    }

    @Test
    public void likeOnRowTogglesIconCountAndServer() {
        String me = me("点赞甲");
        String bid = post(user("点赞乙"), null, "求个赞");
        RecyclerView list = list(feed(false), R.id.dynamic_list);
        click(row(list, "求个赞").findViewById(R.id.zan));
        // The store and the row text update at different times, so both are waited for together.
        // The count reads "1" after the first tap and "赞" after the second.
        until(() -> liked(me, bid) && texts(row(list, "求个赞")).contains("1"));
        assertIcon(R.drawable.ico_like_a_sel, row(list, "求个赞").findViewById(R.id.show_zan));
        click(row(list, "求个赞").findViewById(R.id.zan));
        until(() -> !liked(me, bid) && texts(row(list, "求个赞")).contains("赞"));
        assertIcon(R.drawable.ico_like_a_nor, row(list, "求个赞").findViewById(R.id.show_zan));
    }

    @Test
    public void commentFromRowPostsAndCountsUp() {
        me("评论甲");
        String bid = post(user("评论乙"), null, "来评论我");
        MainActivity main = feed(false);
        RecyclerView list = list(main, R.id.dynamic_list);
        click(row(list, "来评论我").findViewById(R.id.post_comment));
        Intent started = next(main, AddReplyActivity.class);
        assertEquals(bid, started.getStringExtra("bid"));
        // Besides the post id, the reply intent carries intent_type "1".
        assertEquals("1", started.getStringExtra("intent_type"));
        AddReplyActivity reply = Robolectric.buildActivity(AddReplyActivity.class, started).setup().get();
        ((TextView) reply.findViewById(R.id.id_content)).setText("沙发");
        click(reply.findViewById(R.id.id_commit));
        toast("评论成功");
        assertEquals(1, count("blogs", "post_bid", bid));
        // Once the reply screen is handed back to main, the row's comment_num reads "1".
        giveBack(reply, main, started);
        assertEquals("1", text(row(list, "来评论我"), R.id.comment_num));
    }

    @Test
    public void authorOpensTheirCard() {
        String me = me("作者甲");
        String other = user("作者乙");
        post(other, null, "乙的帖子");
        post(me, null, "甲的帖子");
        MainActivity main = feed(false);
        RecyclerView list = list(main, R.id.dynamic_list);
        // Another user's avatar area opens OtherUserCardActivity with that user's uid, while my
        // own post opens PersonalCardActivity.
        click(row(list, "乙的帖子").findViewById(R.id.user_info));
        assertEquals(other, next(main, OtherUserCardActivity.class).getStringExtra("uid"));
        click(row(list, "甲的帖子").findViewById(R.id.user_info));
        next(main, PersonalCardActivity.class);
    }

    @Test
    public void videoRowOpensThePlayer() {
        me("视频甲");
        // The post fields video_url, video_screens, width and height arrive as the intent extras
        // videoUrl, videoScreen, width and height.
        post(user("视频乙"), null, "看我视频", "video_url", "http://v.example/a.mp4",
                "video_screens", "http://v.example/a.png", "width", "1280", "height", "720");
        MainActivity main = feed(false);
        click(row(list(main, R.id.dynamic_list), "看我视频").findViewById(R.id.item_onePic_All));
        Intent video = next(main, VideoViewActivity.class);
        assertEquals("http://v.example/a.mp4", video.getStringExtra("videoUrl"));
        assertEquals("http://v.example/a.png 1280x720", video.getStringExtra("videoScreen") + " "
                + video.getStringExtra("width") + "x" + video.getStringExtra("height"));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, video).setup().get();
        // The player asks for landscape orientation.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void groupCardOpensTheGroupOrSaysItIsFullOrGone() {
        me("房间甲");
        String other = user("房间乙");
        // The first group has capacity 5 and one member, so it can be joined. The second has
        // capacity 1 and one member, so it is full. Id 499999 is never written to chatgroups, so
        // that group counts as dissolved.
        post(other, null, "进我的群", "roomid", group(other, "5"));
        post(other, null, "满了的群", "roomid", group(other, "1"));
        post(other, null, "散了的群", "roomid", "499999");
        MainActivity main = feed(false);
        RecyclerView list = list(main, R.id.dynamic_list);
        View card = row(list, "进我的群");
        // The card shows the group name, its area and the member count "1人".
        assertTrue(texts(card).containsAll(asList("分享群", "QQ区", "1人")));
        click(card.findViewById(R.id.group_info));
        RoomDetailActivity room = start(next(main, RoomDetailActivity.class));
        // The room screen shows members over capacity as "(1/5)".
        until(() -> texts(room.getWindow().getDecorView()).contains("(1/5)"));
        click(row(list, "满了的群").findViewById(R.id.group_info));
        toast("该群人数已满");
        click(row(list, "散了的群").findViewById(R.id.group_info));
        toast("该群已经解散了");
        // Neither refused card starts a screen, so nothing is left to start after the two toasts.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A group "分享群" of the owner (its only member) in 王者荣耀 QQ区, of this capacity; its id. */
    private static String group(String owner, String num) {
        // The id is taken from the same counter the store uses for chatgroups, so it cannot
        // collide with groups that already exist.
        String id = st().nextId("chatgroups", "roomid");
        row("chatgroups", "roomid", id, "uid", owner, "name", "分享群", "num", num, "game", "王者荣耀", "qu", "QQ区",
                "members", new String[]{owner}, "applies", new String[0]);
        return id;
    }

    @Test
    public void imagesShowMoreMarkAndOpenTheGallery() {
        me("图片甲");
        // Four pictures are more than the row shows, so it shows the pic_more_ico mark. The fourth
        // picture is given a full URL so the test can check that order is kept.
        post(user("图片乙"), null, "四张图", "images", images("z1", "z2", "z3", "http://img.example/4.png"));
        MainActivity main = feed(false);
        View row = row(list(main, R.id.dynamic_list), "四张图");
        assertEquals(View.VISIBLE, row.findViewById(R.id.pic_more_ico).getVisibility());
        click(row.findViewById(R.id.img_two));
        Intent gallery = next(main, BigImagePreviewActivity.class);
        ArrayList<ThumbViewInfo> shown = (ArrayList<ThumbViewInfo>) gallery.getSerializableExtra("imagePaths");
        assertEquals(4, shown.size());
        assertEquals("http://img.example/4.png", shown.get(3).getUrl());
        // Tapping the second thumbnail opens the gallery with all 4 pictures and the zero-based
        // position 1.
        assertEquals(1, gallery.getIntExtra("position", -1));
    }

    @Test
    public void rowOpensDetailWhereDeletingRemovesTheRow() {
        String me = me("删帖甲");
        String bid = post(me, null, "要删的帖");
        MainActivity main = feed(false);
        RecyclerView list = list(main, R.id.dynamic_list);
        click(row(list, "要删的帖"));
        Intent started = next(main, DynamicDetailActivity.class);
        assertEquals(bid, started.getStringExtra("bid"));
        // A row click opens the detail screen with the post id and refer "1".
        assertEquals("1", started.getStringExtra("refer"));
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, started).setup().get();
        row(list(detail, R.id.comment_list), "要删的帖");
        click(detail.findViewById(R.id.detail_option));
        assertTrue(texts(popup()).contains("此动态将会被删除，是否确认删除？"));
        click(popup().findViewById(R.id.do_option));
        toast("删除成功~");
        assertNull(st().find("blogs", "bid", bid));
        giveBack(detail, main, started);
        // After the detail screen is handed back, the deleted post is no longer in the feed.
        assertFalse(listed(list).contains("要删的帖"));
    }

    @Test
    public void headerWritesAPostThatTheFeedReloadsWith() {
        String me = me("发帖甲");
        MainActivity main = feed(false);
        click(main.findViewById(R.id.dynamic_msg));
        next(main, DynamicMsgActivity.class);
        // The header's post_dynamic button opens PostTalkTipActivity; the test writes straight
        // into its public id_content field and submits with click_right.
        click(main.findViewById(R.id.post_dynamic));
        Intent started = next(main, PostTalkTipActivity.class);
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class, started).setup().get();
        post.id_content.setText("第一条动态");
        click(post.findViewById(R.id.click_right));
        toast("发帖成功");
        assertEquals(me, st().find("blogs", "content", "第一条动态").get("uid").getAsString());
        giveBack(post, main, started);
        row(list(main, R.id.dynamic_list), "第一条动态");
    }

    @Test
    public void deletedPostIsRefusedWithAMessage() {
        me("已删甲");
        String bid = post(user("已删乙"), null, "马上就删");
        MainActivity main = feed(false);
        View row = row(list(main, R.id.dynamic_list), "马上就删");
        // Takes the same lock post() takes while removing the post from the store behind an
        // already shown row.
        synchronized (st()) {
            st().table("blogs").remove(st().find("blogs", "bid", bid));
        }
        click(row.findViewById(R.id.zan));
        toast("该内容已被删除");
        // A like on the removed post is refused with a toast, and the count stays "赞".
        assertEquals("赞", text(row, R.id.zan_num));
        click(row);
        Intent started = next(main, DynamicDetailActivity.class);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, started).setup().get();
        awaitAnswers();
        // The detail screen for a removed post never gets an adapter on its comment list.
        assertNull(list(detail, R.id.comment_list).getAdapter());
    }

    /** Load-more appends the next page once (slip S2: a cached page came twice) and stops at the last page. */
    @Test
    public void loadMoreAppendsEachPageOnceAndStops() throws Exception {
        // Twelve own posts fill the followed tab. After loading more, the list holds 12; after the
        // refresh broadcast it falls back to the first page of 10; loading more again must give
        // exactly 12 once late answers have settled, not 14.
        String me = me("翻页甲");
        for (int i = 1; i <= 12; i++) post(me, null, "第" + i + "条");
        MainActivity main = feed(true);
        RecyclerView list = list(main, R.id.dynamic_list);
        row(list, "第12条");
        scrollToEnd(list);
        until(() -> items(list) == 12);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("dynamic.RefreshIndex"));
        awaitAnswers();
        until(() -> items(list) == 10);
        scrollToEnd(list);
        until(() -> items(list) >= 12);
        settle();
        assertEquals(12, items(list));
        scrollToEnd(list);
        // Loading more at the last page gives only the no-more-data toast.
        toast("没有更多数据了");
    }

    /**
     * Lays out the list's parent at 1080 x 800 so the list has a size and rows. It then scrolls up
     * by 100000 px and back down, so a real downward scroll always reaches the end, even if the
     * list is already at the bottom, and idles.
     */
    static void scrollToEnd(RecyclerView list) {
        lay((View) list.getParent(), 1080, 800);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        idle();
    }
}
