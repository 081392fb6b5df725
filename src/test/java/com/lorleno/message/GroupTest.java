/*
 * Robolectric tests of the group screens: creating a group, its card, applying to join, its
 * settings, and editing its name, introduction and picture. Scene helpers set the shared fields
 * me, other and gid. createWithFriend puts a friend in a new group before it is published,
 * strangersGroup signs me in next to someone else's group, and mySettings opens my own two-member
 * group's settings from its chat. members reads membership from the stored group. Tests check each
 * screen's toasts, result codes, intent extras and the group rows afterwards.
 */
package com.lorleno.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.ui.chat.*;
import com.lorleno.ui.home.RoomNameActivity;
import com.lorleno.ui.home.SelectMemberActivity;
import com.lorleno.ui.message.*;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.SharedPreferencesUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Groups: creating one, its card, joining, its settings and editing. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends MessageBase {
    private String me, other, gid;

    private static boolean members(String gid, String uid) {
        // The uid is matched with its quotes, so a uid like "12" cannot match inside "123" in the
        // array text.
        return grp(gid).getAsJsonArray("members").toString().contains("\"" + uid + "\"");
    }

    /** Me with a friend, on the create-group screen, the friend invited through "+". */
    private CreateGroupActivity createWithFriend() {
        me = user("建群人");
        other = user("被邀好友");
        follow(me, other);
        follow(other, me);
        signIn(me);
        CreateGroupActivity g = start(CreateGroupActivity.class);
        // With only the creator in the grid, position 1 is the "+" place, and its picture opens
        // the invite screen.
        click(item(g, R.id.mRecyclerView, 1).findViewById(R.id.header_image));
        CreateRoomInviteActivity v = open(g, CreateRoomInviteActivity.class);
        // Before anyone is invited, the Members extra is an empty string.
        assertEquals("", started().getStringExtra("Members"));
        waitFor(() -> count(v, R.id.mRecyclerView) > 0);
        click(item(v, R.id.mRecyclerView, 0).findViewById(R.id.check));
        tap(v, R.id.click_right);
        // Confirms the pick and hands the invite screen's result back to the create screen.
        back(v, g);
        return g;
    }

    @Test
    public void createGroupStepByStep() throws Exception {
        CreateGroupActivity g = createWithFriend();
        tap(g, R.id.create_room_publish_btn);
        // Publishing checks the fields in order: name, introduction, then picture. Each missing
        // field stops the publish with its own toast.
        assertEquals("请填写群名称", toast());
        tap(g, R.id.group_name);
        fill(g, RoomNameActivity.class, R.id.mEditText, "周末五黑", R.id.click_right);
        tap(g, R.id.create_room_publish_btn);
        assertEquals("请填写群介绍", toast());
        tap(g, R.id.group_summary);
        fill(g, ModifyGroupIntroduceActivity.class, R.id.mEditText, "只打排位", R.id.click_right);
        tap(g, R.id.group_joinWay);
        // Here fill types nothing and just picks join_invite, which is stored as open_type "1".
        fill(g, GroupJoinWayActivity.class, 0, null, R.id.join_invite);
        tap(g, R.id.create_room_publish_btn);
        assertEquals("请选择群头像", toast());
        tap(g, R.id.group_bg);
        answer(g, ImageGridActivity.class, picked());
        tap(g, R.id.create_room_publish_btn);
        // Publishing uploads the picture and creates the group, then opens its chat with roomid,
        // chatType 2 and the name.
        Intent chat = nextAfterReply(g, ChatActivity.class);
        JsonObject made = find("chatgroups", "name", "周末五黑");
        assertEquals(made.get("roomid").getAsString() + " 2 周末五黑", extras(chat, "userId", "chatType", "roomName"));
        assertEquals("只打排位 1", made.get("group_summary").getAsString() + " " + made.get("open_type").getAsString());
        assertFalse(made.get("group_url").getAsString().isEmpty());
        // The invited friend is in the new group's members.
        assertTrue(members(made.get("roomid").getAsString(), other));
        assertTrue(g.isFinishing());
    }

    /** A picked picture whose file is empty, which the uploader refuses. */
    private static Intent emptyPicture() throws Exception {
        Intent empty = picked();
        // Overwrites the picked file with zero bytes through the path of its first ImageItem.
        Files.write(Paths.get(((List<ImageItem>) empty.getSerializableExtra("extra_result_items")).get(0).path), new byte[0]);
        return empty;
    }

    @Test
    public void anEmptyPictureIsNotUploadedAndPublishingWorksAgain() throws Exception {
        signIn(user("传空图的人"));
        CreateGroupActivity g = start(CreateGroupActivity.class);
        tap(g, R.id.group_name);
        fill(g, RoomNameActivity.class, R.id.mEditText, "空图的群", R.id.click_right);
        tap(g, R.id.group_summary);
        fill(g, ModifyGroupIntroduceActivity.class, R.id.mEditText, "只打排位", R.id.click_right);
        tap(g, R.id.group_bg);
        answer(g, ImageGridActivity.class, emptyPicture());
        tap(g, R.id.create_room_publish_btn);
        toast("上传失败");
        // The failed upload creates no group, and the publish button is enabled again for another
        // try.
        assertNull(find("chatgroups", "name", "空图的群"));
        assertTrue(g.findViewById(R.id.create_room_publish_btn).isEnabled());
    }

    @Test
    public void invitedFriendsJoinTheMemberGrid() {
        CreateGroupActivity g = createWithFriend();
        // Three places: the creator, the invited friend, and the "+" place.
        assertEquals(3, count(g, R.id.mRecyclerView));
        shows(g, "建群人|被邀好友");
        click(item(g, R.id.mRecyclerView, 1));
        assertEquals(other, next(g, OtherUserCardActivity.class).getStringExtra("uid"));
        // the last place is the "+" button, no one's card
        click(item(g, R.id.mRecyclerView, 2));
        assertNull(shadowOf(g).getNextStartedActivity());
        click(item(g, R.id.mRecyclerView, 2).findViewById(R.id.header_image));
        // Once a friend is in the grid, the invite screen is handed a non-empty Members list.
        assertFalse(next(g, CreateRoomInviteActivity.class).getStringExtra("Members").isEmpty());
    }

    @Test
    public void groupIntroductionCountsAndNeedsText() {
        ModifyGroupIntroduceActivity i = start(ModifyGroupIntroduceActivity.class);
        shows(i, "群介绍");
        tap(i, R.id.click_right);
        // With the field empty, confirming does not close the screen.
        assertFalse(i.isFinishing());
        type(i, R.id.mEditText, "好");
        // One character leaves 139 on the counter.
        assertEquals("139", text(i, R.id.check_num));
        // A text of only a space is refused like an empty one.
        type(i, R.id.mEditText, " ");
        tap(i, R.id.click_right);
        assertFalse(i.isFinishing());
        type(i, R.id.mEditText, "好");
        tap(i, R.id.click_right);
        assertTrue(i.isFinishing());
        assertEquals("好", shadowOf(i).getResultIntent().getStringExtra("groupIntroduce"));
    }

    /** A group of another user's (the owner) that I am not in; signed in as me. */
    private void strangersGroup(String name) {
        other = user("群主老王");
        me = user("路人");
        // The group is owned by other, and me is not a member.
        gid = group(other, name);
        signIn(me);
    }

    private GroupDetailActivity detail(String id) {
        GroupDetailActivity d = start(GroupDetailActivity.class, "groupId", id);
        // The join button gets its listener only after the group's details arrive.
        waitFor(() -> d.findViewById(R.id.enter_room).hasOnClickListeners());
        return d;
    }

    @Test
    public void groupCardShowsTheGroup() {
        strangersGroup("路人看的群");
        GroupDetailActivity d = detail(gid);
        // (1/5) is the group's member count over its limit, with only the owner in it.
        shows(d, "群资料", "路人看的群|(1/5)", "路人看的群的介绍");
        click(item(d, R.id.member_list, 0));
        assertEquals(other, next(d, OtherUserCardActivity.class).getStringExtra("uid"));
        tap(d, R.id.back);
        // Leaving the group card returns result code 7.
        assertEquals(7, shadowOf(d).getResultCode());
    }

    @Test
    public void joinButtonFollowsMembership() {
        strangersGroup("可申请");
        String mine = group(other, "已加入", me), applied = group(other, "已申请"), full = group(other, "满员");
        grp(applied).getAsJsonArray("applies").add(me);
        // A limit of 1 with the owner already in makes the group full.
        grp(full).addProperty("num", "1");
        GroupDetailActivity d = detail(mine);
        tap(d, R.id.enter_room);
        assertEquals(mine, next(d, ChatActivity.class).getStringExtra("userId"));
        d = detail(gid);
        tap(d, R.id.enter_room);
        assertEquals(gid, next(d, ApplyEnterGroupActivity.class).getStringExtra("userId"));
        tap(detail(applied), R.id.enter_room);
        assertEquals("您已经申请过了，请耐心等待", toast());
        tap(detail(full), R.id.enter_room);
        assertEquals("群成员已满", toast());
    }

    @Test
    public void membersButtonListsAllMembers() {
        strangersGroup("看成员的群");
        // The second member is added to the stored group directly.
        grp(gid).getAsJsonArray("members").add(user("第二个人"));
        GroupDetailActivity d = detail(gid);
        tap(d, R.id.go_members);
        GroupMemberActivity m = open(d, GroupMemberActivity.class);
        see(m, "第二个人");
        shows(m, "(2人)", "群主老王");
        click(item(m, R.id.mRecyclerView, 0));
        assertEquals(other, next(m, OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void applyingSendsTheNoteAndCloses() {
        strangersGroup("想加的群");
        ApplyEnterGroupActivity a = start(ApplyEnterGroupActivity.class, "userId", gid);
        // The note is filled in with my name as "我是@路人", and the counter reads 77 with that
        // 5-character note.
        assertEquals("我是@路人 77", text(a, R.id.mEditText) + " " + text(a, R.id.txt_num));
        tap(a, R.id.click_right);
        waitFor(a::isFinishing);
        assertEquals("申请加群成功", toast());
        // A sent application returns result code 4 and stores my uid in applies.
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(grp(gid).getAsJsonArray("applies").toString().contains(me));
    }

    @Test
    public void applyNeedsANoteAndInviteOnlyGroupsRefuse() {
        strangersGroup("只邀请的群");
        // open_type "1" is the invite-only setting that join_invite stores.
        grp(gid).addProperty("open_type", "1");
        ApplyEnterGroupActivity a = start(ApplyEnterGroupActivity.class, "userId", gid);
        type(a, R.id.mEditText, " ");
        tap(a, R.id.click_right);
        // A note that is only a space is refused without a toast.
        assertNull(toast());
        type(a, R.id.mEditText, "让我进");
        tap(a, R.id.click_right);
        awaitAnswers();
        // With a note, the invite-only group still does not take the application, and the screen
        // stays open.
        assertFalse(a.isFinishing());
    }

    /** My group with one more member; its settings screen reached from its chat. */
    private GroupSettingActivity mySettings() {
        me = user("设置群主");
        other = user("设置群员");
        gid = group(me, "设置的群", other);
        signIn(me);
        // The intent a group chat is opened with: the group id, chatType 2 and the room name.
        Intent i = new Intent().putExtra("userId", gid).putExtra("chatType", 2).putExtra("roomName", "设置的群");
        ChatActivity c = start(ChatActivity.class, i);
        tap(c, R.id.click_right);
        GroupSettingActivity s = open(c, GroupSettingActivity.class);
        see(s, "设置群员");
        return s;
    }

    @Test
    public void settingsShowTheGroupAndTheOwnersTools() {
        GroupSettingActivity s = mySettings();
        // (2/5): the owner and one member.
        shows(s, "群设置", "设置的群|(2/5)");
        // The owner sees the edit, remove and add tools.
        assertTrue(visible(s, R.id.edit_GroupInfo) && visible(s, R.id.del_member) && visible(s, R.id.add_member));
    }

    @Test
    public void doNotDisturbIsStoredHereAndOnTheServer() {
        GroupSettingActivity s = mySettings();
        String key = Constant.DISTURBSTATUS + gid;
        // The setting is stored locally under DISTURBSTATUS + gid and starts at "0".
        waitFor(() -> "0".equals(SharedPreferencesUtils.getShareData(key)));
        Switch sw = (Switch) s.findViewById(R.id.switch_disturb);
        click(sw);
        // Switching it on stores "1" here and adds my uid to the group's disturb list.
        waitFor(() -> "1".equals(SharedPreferencesUtils.getShareData(key)));
        assertTrue(grp(gid).getAsJsonArray("disturb").toString().contains(me));
    }

    @Test
    public void doNotDisturbStaysAsSavedWhenTheServerRefuses() {
        GroupSettingActivity s = mySettings();
        String key = Constant.DISTURBSTATUS + gid;
        waitFor(() -> "0".equals(SharedPreferencesUtils.getShareData(key)));
        // Replacing my token makes the server refuse the change, so the stored value stays "0".
        find("users", "uid", me).addProperty("token", "过期");
        click(s.findViewById(R.id.switch_disturb));
        awaitAnswers();
        assertEquals("0", SharedPreferencesUtils.getShareData(key));
    }

    @Test
    public void groupChatSendsTextAndHistoryShowsIt() {
        me = user("聊天群主");
        gid = group(me, "聊天的群");
        signIn(me);
        ChatActivity c = start(ChatActivity.class, new Intent().putExtra("userId", gid).putExtra("chatType", 2).putExtra("roomName", "聊天的群"));
        // A line of only a space is not sent.
        type(c, R.id.id_content, " ");
        tap(c, R.id.send);
        type(c, R.id.id_content, "今晚八点");
        tap(c, R.id.send);
        shows(c, "聊天的群|我：今晚八点|");
        tap(c, R.id.click_right);
        GroupSettingActivity s = open(c, GroupSettingActivity.class);
        tap(s, R.id.chat_history);
        ChatHistoryActivity h = open(s, ChatHistoryActivity.class);
        // The history screen is opened with chatType 2.
        assertEquals(2, started().getIntExtra("chatType", 0));
        see(h, "：今晚八点");
    }

    @Test
    public void addMemberOpensTheFriendPicker() {
        GroupSettingActivity s = mySettings();
        tap(s, R.id.add_member);
        Intent i = next(s, SelectMemberActivity.class);
        // The friend picker gets the group id, the type type_invitemem and a non-empty Members
        // list.
        assertEquals(gid + " type_invitemem", extras(i, "userId", "type"));
        assertFalse(i.getStringExtra("Members").isEmpty());
    }

    @Test
    public void ownerRemovesAMember() {
        GroupSettingActivity s = mySettings();
        tap(s, R.id.del_member);
        UpdateRoomMemberActivity u = open(s, UpdateRoomMemberActivity.class);
        see(u, "设置群员");
        // Only the one non-owner member can be removed.
        assertEquals(1, count(u, R.id.mRecyclerView));
        tap(u, R.id.click_right);
        // Confirming with nobody checked is refused with a toast.
        assertEquals("请选择成员", toast());
        click(item(u, R.id.mRecyclerView, 0).findViewById(R.id.check));
        tap(u, R.id.click_right);
        waitFor(u::isFinishing);
        assertEquals("删除成功", toast());
        assertFalse(members(gid, other));
    }

    @Test
    public void ownerChangesTheGroupPicture() throws Exception {
        GroupSettingActivity s = mySettings();
        tap(s, R.id.header_bg);
        answer(s, ImageGridActivity.class, picked());
        waitFor(() -> "上传成功".equals(toast()));
        // Once the upload succeeds, the group's picture url is set.
        assertFalse(grp(gid).get("group_url").getAsString().isEmpty());
    }

    @Test
    public void membersQuitWithoutToolsAndTheOwnerDissolves() {
        GroupSettingActivity s = mySettings();
        // The member signs in and opens the same group's settings from its id.
        signIn(other);
        GroupSettingActivity t = start(GroupSettingActivity.class, "userId", gid);
        see(t, "设置群员");
        // A member sees none of the owner's tools.
        for (int id : new int[]{R.id.edit_GroupInfo, R.id.del_member, R.id.add_member}) assertEquals(View.GONE, t.findViewById(id).getVisibility());
        tap(t, R.id.quit_room);
        waitFor(t::isFinishing);
        assertEquals("退出群成功", toast());
        assertFalse(members(gid, other));
        signIn(me);
        // The owner's screen opened earlier is still live, so the owner quits from it.
        tap(s, R.id.quit_room);
        AlertDialog d = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shows(d.getWindow().getDecorView(), "你是群主，退出后该群将解散，确定要退出吗？");
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the dialog dissolves the group, and its row is gone.
        waitFor(() -> grp(gid) == null);
    }

    @Test
    public void editScreenRenamesAndChangesThePicture() throws Exception {
        GroupSettingActivity s = mySettings();
        tap(s, R.id.edit_GroupInfo);
        GroupEditActivity e = open(s, GroupEditActivity.class);
        see(e, "设置的群的介绍");
        shows(e, "编辑群资料", "设置的群");
        tap(e, R.id.edit_GroupName);
        fill(e, GroupEditNameActivity.class, R.id.input_GroupName, "改名的群", R.id.click_right);
        // The name screen is opened with the current name and the group id.
        assertEquals("设置的群 " + gid, extras(started(), "GroupName", "GroupId"));
        assertEquals("改名的群", text(e, R.id.group_name));
        tap(e, R.id.header_bg);
        answer(e, ImageGridActivity.class, picked());
        waitFor(() -> !grp(gid).get("group_url").getAsString().isEmpty());
    }

    @Test
    public void aRefusedGroupPictureIsReported() throws Exception {
        GroupSettingActivity s = mySettings();
        tap(s, R.id.header_bg);
        answer(s, ImageGridActivity.class, emptyPicture());
        waitFor(() -> "上传失败".equals(toast()));
        // Clears the first failure toast, so the second wait can only pass on a new failure from
        // the edit screen.
        ShadowToast.reset();
        tap(s, R.id.edit_GroupInfo);
        GroupEditActivity e = open(s, GroupEditActivity.class);
        tap(e, R.id.header_bg);
        answer(e, ImageGridActivity.class, emptyPicture());
        waitFor(() -> "上传失败".equals(toast()));
    }

    @Test
    public void editScreenLeftBeforeItsDetailsArriveStaysClosed() {
        GroupSettingActivity s = mySettings();
        tap(s, R.id.edit_GroupInfo);
        // The edit screen is started and then paused, stopped and destroyed while the lock is
        // held.
        synchronized (st()) { // the stand-in answers once the screen is gone
            start(next(s, GroupEditActivity.class));
            last.pause().stop().destroy();
        }
        // Lets the replies arrive after the screen is destroyed. The test passes as long as
        // nothing throws.
        awaitAnswers();
    }

    @Test
    public void nameScreenCountsNeedsTextAndSaves() {
        mySettings();
        // The name screen is started with the current name, its length as GroupNameNumber, and the
        // group id.
        Intent i = new Intent().putExtra("GroupName", "设置的群").putExtra("GroupNameNumber", 4).putExtra("GroupId", gid);
        GroupEditNameActivity n = start(GroupEditNameActivity.class, i);
        assertEquals("44", text(n, R.id.input_GroupName_Number));
        type(n, R.id.input_GroupName, " ");
        tap(n, R.id.click_right);
        // A name of only a space is refused.
        assertFalse(n.isFinishing());
        type(n, R.id.input_GroupName, "新群名");
        assertEquals("45", text(n, R.id.input_GroupName_Number));
        tap(n, R.id.click_right);
        assertTrue(n.isFinishing());
        // The new name comes back in InputName, and after the upload toast it is stored as the
        // group's name.
        assertEquals("新群名", shadowOf(n).getResultIntent().getStringExtra("InputName"));
        waitFor(() -> "上传成功".equals(toast()));
        assertEquals("新群名", grp(gid).get("name").getAsString());
    }

    @Test
    public void introductionScreenSaves() {
        mySettings();
        Intent i = new Intent().putExtra("GroupIntroduce", "旧介绍").putExtra("GroupIntroduceNumber", 3).putExtra("GroupId", gid);
        GroupEditIntroduceActivity n = start(GroupEditIntroduceActivity.class, i);
        // With 3 characters already used, the counter shows 137, which is 140 - 3.
        assertEquals("137", text(n, R.id.input_GroupIntroduce_Number));
        type(n, R.id.input_GroupIntroduce, "新介绍");
        tap(n, R.id.click_right);
        assertTrue(n.isFinishing());
        // The new text comes back in InputIntroduce and is stored as the group's group_summary.
        assertEquals("新介绍", shadowOf(n).getResultIntent().getStringExtra("InputIntroduce"));
        waitFor(() -> "上传成功".equals(toast()));
        assertEquals("新介绍", grp(gid).get("group_summary").getAsString());
    }
}
