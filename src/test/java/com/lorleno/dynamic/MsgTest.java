/*
 * Drives DynamicMsgActivity, which lists notices of likes and comments on the signed-in user's
 * posts. open() signs in a user, creates a second user, a post and that user's comment on it, then
 * writes one like notice and one comment notice through notice() before building the screen. The
 * tests click parts of a notice row and check the intents started, the likes and deletions in the
 * store, and the result code set on back.
 */
package com.lorleno.dynamic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorleno.R;
import com.lorleno.ui.dynamic.AddReplyActivity;
import com.lorleno.ui.dynamic.DynamicDetailActivity;
import com.lorleno.ui.dynamic.DynamicMsgActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The post-messages screen: like and comment notices on my posts. */
public class MsgTest extends Dyn {
    /**
     * open() sets these fields and notice() reads them, so notices can only be written after
     * open() has assigned me, other and post.
     */
    String me, other, post, comment;

    /** Signs in a new user whose post got a like and a comment from another; opens the screen. */
    DynamicMsgActivity open(String tag) {
        me = me(tag + "甲");
        other = user(tag + "乙");
        post = post(me, null, tag + "原帖");
        comment = post(other, post, tag + "的评论");
        // msg_type "0" is the like notice on the post, and "1" is the comment notice that points
        // at the comment and repeats its text.
        notice("0", post, "");
        notice("1", comment, tag + "的评论");
        return Robolectric.buildActivity(DynamicMsgActivity.class).setup().get();
    }

    void notice(String type, String bid, String content) {
        synchronized (st()) {
            JsonObject m = new JsonObject();
            m.addProperty("mid", st().nextId("blog_msgs", "mid"));
            // uid is the notice's recipient, u_uid the user who acted, and to_bid is the original
            // post in both notices.
            m.addProperty("uid", me);
            m.addProperty("u_uid", other);
            m.addProperty("msg_type", type);
            m.addProperty("bid", bid);
            m.addProperty("to_bid", post);
            m.addProperty("content", content);
            m.addProperty("time", System.currentTimeMillis());
            st().table("blog_msgs").add(m);
        }
    }

    @Test
    public void listsNoticesThatOpenThePostAndTheUser() {
        DynamicMsgActivity msgs = open("列表");
        assertEquals("动态消息", text(msgs, R.id.title));
        RecyclerView list = list(msgs, R.id.msg_list);
        View commented = row(list, "列表的评论");
        // A comment notice shows the commenter's name and the original post's text, and it has a
        // visible action area (all_opt).
        assertTrue(texts(commented).containsAll(asList("列表乙", "列表原帖")));
        assertEquals(View.VISIBLE, commented.findViewById(R.id.all_opt).getVisibility());
        assertEquals(2, items(list));
        // The second child is the like notice: it hides the action area and shows the like icon.
        View liked = list.getChildAt(1);
        assertEquals(View.GONE, liked.findViewById(R.id.all_opt).getVisibility());
        assertEquals(View.VISIBLE, liked.findViewById(R.id.zan_ico).getVisibility());
        click(commented);
        assertEquals(post, next(msgs, DynamicDetailActivity.class).getStringExtra("bid"));
        // Both the comment notice and the like notice's original text open the detail screen of
        // the original post, not of the comment.
        click(liked.findViewById(R.id.original_cotent));
        assertEquals(post, next(msgs, DynamicDetailActivity.class).getStringExtra("bid"));
        click(commented.findViewById(R.id.user_opt));
        assertEquals(other, next(msgs, OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void likeAndReplyToACommentNotice() {
        DynamicMsgActivity msgs = open("回复");
        RecyclerView list = list(msgs, R.id.msg_list);
        View row = row(list, "回复的评论");
        // The like button on a comment notice likes the comment itself, and the reply button opens
        // the reply screen with the comment's id.
        click(row.findViewById(R.id.zan_opt));
        until(() -> liked(me, comment) && shadowOf(((ImageView) row.findViewById(R.id.show_zan)).getDrawable())
                .getCreatedFromResId() == R.drawable.ico_like_a_sel);
        click(row.findViewById(R.id.reply_opt));
        assertEquals(comment, next(msgs, AddReplyActivity.class).getStringExtra("bid"));
    }

    @Test
    public void longPressDeletesANotice() {
        DynamicMsgActivity msgs = open("删除");
        RecyclerView list = list(msgs, R.id.msg_list);
        row(list, "删除的评论").performLongClick();
        idle();
        assertTrue(texts(popup()).contains("此动态消息将会被删除，是否确认删除？"));
        click(popup().findViewById(R.id.do_option));
        toast("删除成功~");
        // Deleting one of the two notices leaves 1 row on screen and 1 notice for me in the store.
        assertEquals(1, items(list));
        assertEquals(1, count("blog_msgs", "uid", me));
        assertFalse(listed(list).contains("删除的评论"));
    }

    @Test
    public void backGivesResult401() {
        DynamicMsgActivity msgs = open("返回");
        click(msgs.findViewById(R.id.back));
        assertTrue(msgs.isFinishing());
        // Back finishes the screen with result code 401.
        assertEquals(401, shadowOf(msgs).getResultCode());
    }
}
