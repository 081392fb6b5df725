/*
 * Robolectric tests of chats between users created in the same test, switching who is signed in
 * between sending and checking. login signs in through the sign-in screen, chat opens the chat
 * screen for a user or group id with chatType 1 for a person and 2 for a group, and say types a
 * line and sends it. The tests check the conversation list, chat lines and their sender names,
 * emoji spans, uploaded expression pictures, chat history and search, and that an invite
 * acceptance is posted only once when the screen is recreated.
 */
package com.lorleno.message;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.cache.expressioncache.ExpressionCacheManager;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.chat.ChatHistoryActivity;
import com.lorleno.ui.home.SearchChatActivity;
import com.lorleno.ui.message.GroupSettingActivity;
import com.lorleno.ui.mine.LoginActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Chats between users of one device: delivery, names, emoji and expressions, chat records. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends MessageBase {

    /** Signs the user in on the sign-in screen (which also signs in to chat and keeps the name). */
    private static void login(String uid) {
        // The phone number is built from the uid, "139" + uid + "00", and stored on the user's row
        // so that typing it on the sign-in screen finds this user.
        String phone = "139" + uid + "00";
        find("users", "uid", uid).addProperty("phone", phone);
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.login_phone, phone);
        type(l, R.id.login_password, "123456");
        tap(l, R.id.login_btn);
        // Returns only after the sign-in reply has started the main screen.
        nextAfterReply(l, MainActivity.class);
    }

    private static ChatActivity chat(String id, int chatType) {
        return start(ChatActivity.class, new Intent().putExtra("userId", id).putExtra("chatType", chatType));
    }

    private static void say(ChatActivity c, String text) {
        type(c, R.id.id_content, text);
        tap(c, R.id.send);
    }

    @Test
    public void theReceiverSeesTheMessageUnderTheSendersName() {
        String a = user("私聊的甲"), b = user("私聊的乙");
        login(a);
        // The sender signs in and sends the line, and then the receiver signs in on the same
        // device.
        say(chat(b, 1), "晚上开黑吗");
        login(b);
        MainActivity m = msgTab();
        ViewGroup list = (ViewGroup) m.findViewById(R.id.conversation_list);
        shows(list, "私聊的甲：晚上开黑吗");
        click(list.getChildAt(0));
        // The opened chat shows the sender's name as its title and again before the line.
        shows(open(m, ChatActivity.class), "私聊的甲|私聊的甲：晚上开黑吗");
    }

    @Test
    public void aGroupMessageShowsForAMemberWhoOpensTheGroup() {
        String a = user("群聊的甲"), b = user("群聊的乙");
        // Group a with b as a member, the same argument order as group(owner, name, members...)
        // elsewhere in these tests.
        String g = group(a, "群聊的群", b);
        login(a);
        say(chat(g, 2), "大家好");
        login(b);
        shows(chat(g, 2), "群聊的甲：大家好");
    }

    @Test
    public void anEmojiAndAnAddedExpressionAreSent() throws Exception {
        signIn(user("发表情的人"));
        ChatActivity c = chat(user("收表情的人"), 1);
        tap(c, R.id.chat_emoji);
        shown(c);
        GridView emoji = find(c.findViewById(R.id.chat_emoji_content), GridView.class);
        // Clicks the first emoji in the grid, which puts it in the input before send.
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        tap(c, R.id.send);
        TextView line = (TextView) c.findViewById(R.id.chat_line);
        // The line holds the emoji character after "我：".
        assertEquals("我：\uD83D\uDE00", line.getText().toString());
        // Exactly one ImageSpan is present, so the emoji is drawn as a picture over the character.
        assertEquals(1, ((Spanned) line.getText()).getSpans(0, line.length(), ImageSpan.class).length);
        tap(c, R.id.chat_expression);
        GridView panel = (GridView) c.findViewById(R.id.expression_grid);
        // Position 0 of the expression panel opens the picture picker, which is answered with
        // picked().
        panel.performItemClick(null, 0, 0);
        answer(c, ImageGridActivity.class, picked());
        // The added expression makes the panel grow to 2 cells.
        waitFor(() -> panel.getCount() == 2);
        String url = ExpressionCacheManager.getAll().get(0).getBigIconPath();
        // The big icon's path ends in the upload key, so its last segment must match a row in
        // uploads.
        assertNotNull(find("uploads", "key", url.substring(url.lastIndexOf('/') + 1)));
        // Position 1 is the expression just added, and sending it shows the placeholder text in
        // the line.
        panel.performItemClick(null, 1, 1);
        shows(c, "我：[动画表情]");
        View row = ((ViewGroup) c.findViewById(R.id.chat_list)).getChildAt(1);
        ImageView picture = (ImageView) row.findViewById(R.id.expression_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        waitFor(() -> picture.getDrawable() != null);
        // The cleanup runs only if every assertion above passed.
        ExpressionCacheManager.delete(ExpressionCacheManager.getAll().get(0));
    }

    @Test
    public void sentLinesAreChatRecordsOfTheGroupAndTheSearch() {
        String a = user("记录的甲");
        String g = group(a, "记录的群");
        login(a);
        say(chat(g, 2), "周五打排位");
        // Opening the group chat again reaches its settings, and from there its chat history.
        ChatActivity c = chat(g, 2);
        tap(c, R.id.click_right);
        GroupSettingActivity s = open(c, GroupSettingActivity.class);
        tap(s, R.id.chat_history);
        see(open(s, ChatHistoryActivity.class), "记录的甲：周五打排位");
        // The search is started with type "1" and the sent text as its keyword.
        SearchChatActivity search = start(SearchChatActivity.class, "type", "1", "keyword", "周五打排位");
        see(search, "周五打排位");
    }

    @Test
    public void theAcceptanceIsSentOnceThoughTheScreenIsRecreated() {
        signIn(user("接受邀请的人"));
        start(ChatActivity.class, new Intent().putExtra("userId", user("发邀请的人"))
                .putExtra(Constant.KAIHEICHATPARAM, "lorleno"));
        // Recreates the chat screen that was opened with the acceptance marker.
        last.recreate();
        idle();
        ViewGroup list = (ViewGroup) ((Activity) last.get()).findViewById(R.id.chat_list);
        // The whole shown text of the list is compared, so a second acceptance posted after
        // recreation would fail this check.
        assertEquals("我：我同意了你的开黑邀请", shown(list));
    }
}
