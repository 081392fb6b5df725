package com.lorleno.dynamic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.lorleno.R;
import com.lorleno.ui.dynamic.AddReplyActivity;
import com.lorleno.ui.dynamic.DynamicDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** A post's detail screen: the post, its comments, likes, follow, delete and report. */
public class DetailTest extends Dyn {

    /**
     * Runs setup() and returns the controller rather than the activity, so a test can later drive
     * more lifecycle steps on the same screen, as the comment test does to come back to it.
     */
    static ActivityController<DynamicDetailActivity> open(String bid) {
        return Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("bid", bid)).setup();
    }

    /**
     * Seeds three comments: a plain one by me, a reply from the poster aimed at me through to_uid,
     * and one with empty text and a single picture.
     */
    @Test
    public void showsPostAndCommentsWithReplyNamesAndPictures() {
        String me = me("详情甲");
        String poster = user("详情乙");
        String bid = post(poster, null, "详情正文");
        post(me, bid, "第一条评论");
        post(poster, bid, "回你一句", "to_uid", me);
        post(poster, bid, "", "images", images("http://img.example/c.png"));
        DynamicDetailActivity detail = open(bid).get();
        RecyclerView list = list(detail, R.id.comment_list);
        View header = row(list, "详情正文");
        // "3" is the header's count of the three seeded comments, and "赞" is what the like count
        // shows while nobody has liked the post.
        assertTrue(texts(header).containsAll(asList("详情乙", "3", "赞")));
        // The follow button is visible because the signed-in user does not follow the poster yet.
        assertEquals(View.VISIBLE, header.findViewById(R.id.show_follow).getVisibility());
        row(list, "第一条评论");
        // A comment carrying to_uid is rendered as "回复" plus the target's name, then " : " and the
        // text.
        row(list, "回复详情甲 : 回你一句");
        // Child 0 is the header and the comments follow in the order they were posted, so child 3
        // is the picture-only comment.
        View pictured = list.getChildAt(3);
        assertEquals(View.VISIBLE, pictured.findViewById(R.id.show_pic).getVisibility());
        click(pictured.findViewById(R.id.comment_pic));
        next(detail, BigImagePreviewActivity.class);
        // Tapping my own avatar opens my card, while tapping another user opens
        // OtherUserCardActivity with that user's uid, as the next two checks show.
        click(row(list, "第一条评论").findViewById(R.id.icon_area));
        next(detail, PersonalCardActivity.class);
        click(row(list, "回复详情甲 : 回你一句").findViewById(R.id.userinfo_area));
        assertEquals(poster, next(detail, OtherUserCardActivity.class).getStringExtra("uid"));
        click(header.findViewById(R.id.list_user_icon));
        assertEquals(poster, next(detail, OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void postWithoutCommentsSaysThereAreNone() {
        me("无评甲");
        DynamicDetailActivity detail = open(post(user("无评乙"), null, "还没人评论")).get();
        RecyclerView list = list(detail, R.id.comment_list);
        row(list, "还没人评论");
        // With no comments, the list holds the header plus a row reading "暂无内容".
        assertTrue(listed(list).contains("暂无内容"));
    }

    @Test
    public void followPosterHidesTheButton() {
        String me = me("关注者甲");
        String poster = user("被关注乙");
        DynamicDetailActivity detail = open(post(poster, null, "关注我吧")).get();
        View header = row(list(detail, R.id.comment_list), "关注我吧");
        // Following should confirm with a toast, hide the follow area and store exactly one
        // follows record linking me to the poster.
        click(header.findViewById(R.id.follow_poster));
        toast("关注成功");
        assertEquals(View.GONE, header.findViewById(R.id.show_follow).getVisibility());
        assertEquals(1, count("follows", "uid", me, "follow_uid", poster));
    }

    @Test
    public void likePostTogglesIconAndCount() {
        String me = me("详情赞甲");
        String bid = post(user("详情赞乙"), null, "详情求赞");
        DynamicDetailActivity detail = open(bid).get();
        View header = row(list(detail, R.id.comment_list), "详情求赞");
        TextView num = header.findViewById(R.id.zan_num);
        click(header.findViewById(R.id.zan));
        // until() waits because the server answer arrives later. The count goes from "赞" to "1",
        // and after the second tap it goes back to "赞".
        until(() -> "1".equals(num.getText().toString()));
        assertTrue(liked(me, bid));
        assertIcon(R.drawable.ico_like_a_sel, header.findViewById(R.id.zan_show));
        click(header.findViewById(R.id.zan));
        until(() -> "赞".equals(num.getText().toString()));
        assertFalse(liked(me, bid));
    }

    @Test
    public void commentThenReturnReloadsTheComments() {
        me("详情评甲");
        String bid = post(user("详情评乙"), null, "等你评论");
        ActivityController<DynamicDetailActivity> c = open(bid);
        RecyclerView list = list(c.get(), R.id.comment_list);
        click(row(list, "等你评论").findViewById(R.id.post_comment));
        Intent started = next(c.get(), AddReplyActivity.class);
        assertEquals(bid, started.getStringExtra("bid"));
        AddReplyActivity reply = Robolectric.buildActivity(AddReplyActivity.class, started).setup().get();
        click(reply.findViewById(R.id.id_commit));
        // Committing with empty content stores no comment, so only the second commit, made after
        // text is entered, creates one.
        assertEquals(0, count("blogs", "post_bid", bid));
        ((TextView) reply.findViewById(R.id.id_content)).setText("详情里的评论");
        click(reply.findViewById(R.id.id_commit));
        toast("评论成功");
        until(reply::isFinishing);
        // Pausing, stopping and restarting the controller stands for coming back from the reply
        // screen. The list is looked up again before the reloaded comments are checked.
        c.pause().stop().restart().start().resume();
        row(list(c.get(), R.id.comment_list), "详情里的评论");
        // The header's comment count now reads "1".
        assertTrue(listed(list(c.get(), R.id.comment_list)).contains("1"));
    }

    @Test
    public void reportSomeoneElsesPost() {
        String me = me("举报甲");
        String bid = post(user("举报乙"), null, "可疑内容");
        DynamicDetailActivity detail = open(bid).get();
        row(list(detail, R.id.comment_list), "可疑内容");
        // For someone else's post, the option menu offers the report action. do_option confirms
        // it, a blog_reports record keyed by report_bid then holds the reporter's uid, and the
        // popup is closed.
        click(detail.findViewById(R.id.detail_option));
        assertTrue(texts(popup()).contains("举报此动态"));
        click(popup().findViewById(R.id.do_option));
        toast("举报成功~");
        assertEquals(me, st().find("blog_reports", "report_bid", bid).get("uid").getAsString());
        assertNull(popup());
    }

    @Test
    public void commentMenuRepliesDeletesOwnAndReportsOthers() {
        String me = me("菜单甲");
        String other = user("菜单乙");
        String bid = post(other, null, "菜单正文");
        String mine = post(me, bid, "我的评论");
        String theirs = post(other, bid, "别人的评论");
        DynamicDetailActivity detail = open(bid).get();
        RecyclerView list = list(detail, R.id.comment_list);
        // Tapping a comment row opens a popup that shows the comment text with reply and report
        // actions. For my own comment, the same do_other button deletes instead of reporting.
        click(row(list, "别人的评论"));
        List<String> menu = texts(popup());
        assertTrue(menu.containsAll(asList("别人的评论", "回复", "举报")));
        click(popup().findViewById(R.id.do_other));
        toast("举报成功~");
        assertEquals(me, st().find("blog_reports", "report_bid", theirs).get("uid").getAsString());
        click(row(list, "别人的评论"));
        click(popup().findViewById(R.id.reply));
        Intent started = next(detail, AddReplyActivity.class);
        // A reply to a comment passes the comment's own id as "bid", and the reply screen then
        // titles itself "评论回复".
        assertEquals(theirs, started.getStringExtra("bid"));
        AddReplyActivity reply = Robolectric.buildActivity(AddReplyActivity.class, started).setup().get();
        assertEquals("评论回复", text(reply, R.id.textView));
        click(row(list, "我的评论"));
        assertTrue(texts(popup()).contains("删除"));
        click(popup().findViewById(R.id.do_other));
        toast("删除成功~");
        // The store record is gone as soon as the toast shows, but the row's removal is awaited
        // because the list reloads later.
        assertNull(st().find("blogs", "bid", mine));
        until(() -> !listed(list(detail, R.id.comment_list)).contains("我的评论"));
    }

    @Test
    public void likeAComment() {
        String me = me("评赞甲");
        String bid = post(user("评赞乙"), null, "评赞正文");
        String comment = post(user("评赞丙"), bid, "赞这条评论");
        DynamicDetailActivity detail = open(bid).get();
        RecyclerView list = list(detail, R.id.comment_list);
        // Liking a comment uses list_zan_option and switches to a different selected icon
        // (ico_like_b_sel) from the one the post header uses.
        click(row(list, "赞这条评论").findViewById(R.id.list_zan_option));
        until(() -> texts(row(list, "赞这条评论")).contains("1"));
        assertTrue(liked(me, comment));
        assertIcon(R.drawable.ico_like_b_sel, row(list, "赞这条评论").findViewById(R.id.zan_icon));
    }
}
