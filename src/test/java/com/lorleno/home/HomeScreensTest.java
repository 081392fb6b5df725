/*
 * Tests the screens the home tab opens by signing in a fixture uid, starting each activity,
 * reading its list rows by text, and checking the Intent each tap starts. Extra users, groups and
 * team-ups are added with the HomeBase helpers under their own prefixes, such as "192", "195" and
 * "196", and removed in finally blocks so the shared tables lose them even when an assertion
 * fails. The paging tests step through pages of 10, which makes their expected counts depend on
 * every matching row already in the tables.
 */
package com.lorleno.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.home.GroupActivity;
import com.lorleno.ui.home.HomeFilterActivity;
import com.lorleno.ui.home.RecruitUserActivity;
import com.lorleno.ui.home.RoomDetailActivity;
import com.lorleno.ui.home.RoomNameActivity;
import com.lorleno.ui.home.SearchActivity;
import com.lorleno.ui.message.ApplyEnterGroupActivity;
import com.lorleno.ui.message.CreateGroupActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.ui.message.GroupMemberActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.view.SwipeRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the home tab opens: filter results, groups, recruits, room details, room name. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends HomeBase {

    /**
     * Extras come as alternating key and value strings, and the screen always runs as user 100001.
     */
    private HomeFilterActivity filter(String... extras) {
        signIn("100001");
        return start(HomeFilterActivity.class, extras);
    }

    @Test
    public void userFilterListsMatchingUsersAndOpensCardAndChat() {
        HomeFilterActivity a = filter("type", "user", "genderParam", "2", "gameParam", "王者荣耀", "quParam", "QQ区", "duanParam", "黄金");
        assertEquals("筛选人", ((TextView) a.findViewById(R.id.title)).getText().toString());
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
        View red = row(list, rowWith(list, "小红"));
        assertTrue(texts(red).contains("只玩辅助"));
        click(red);
        next(a, OtherUserCardActivity.class, "uid", "100002");
        click(red.findViewById(R.id.home_liaotian_layout));
        assertEquals(1, next(a, ChatActivity.class, "userId", "100002", "userName", "小红").getIntExtra("chatType", 0));
    }

    @Test
    public void userFilterWithoutMatchShowsEmptyView() {
        HomeFilterActivity a = filter("type", "user", "genderParam", "1", "gameParam", "王者荣耀", "quParam", "QQ区", "duanParam", "黄金");
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
        // With no match, the list holds one row whose only text is the empty message.
        assertEquals("[没有符合条件的结果]", texts(row(list, 0)).toString());
    }

    @Test
    public void filterPagesTenAtATimeUntilTheEndAndRefreshRestarts() throws Exception {
        // This adds enough users of sex "2" to reach at least 11 others, and always at least one:
        // with 3 already present it adds 8, and with 15 it still adds 1. The list therefore needs
        // more than its first page of 10.
        addUsers("192", Math.max(1, 11 - others("100001", "2")), "2");
        int all = others("100001", "2");
        try {
            HomeFilterActivity a = filter("type", "user", "genderParam", "2", "gameParam", "全部", "quParam", "全部", "duanParam", "全部");
            RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 10, true);
            assertEquals(10, list.getAdapter().getItemCount());
            SwipeRefreshView swipe = a.findViewById(R.id.mSwipeRefreshView);
            loadToEnd(swipe);
            // After paging to the end, the list holds every matching other user, counted after the
            // additions.
            assertEquals(all, list.getAdapter().getItemCount());
            refresh(swipe);
            // A refresh starts over from the first page, so the count drops back to 10.
            waitFor(() -> list.getAdapter().getItemCount() == 10);
        } finally {
            dropRows("users", "uid", "192");
        }
    }

    @Test
    public void roomFilterListsMatchingRooms() {
        HomeFilterActivity a = filter("type", "room", "userParam", "0", "gameParam", "英雄联盟", "quParam", "全部");
        assertEquals("筛选房间", ((TextView) a.findViewById(R.id.title)).getText().toString());
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("峡谷之巅", "英雄联盟五黑", "1/5")));
    }

    @Test
    public void groupListShowsGroupsOpensDetailSearchAndEnds() throws Exception {
        signIn("100001");
        GroupActivity a = start(GroupActivity.class);
        assertEquals("推荐群", ((TextView) a.findViewById(R.id.title)).getText().toString());
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 3, true);
        // Row 0 is the search entry, which opens SearchActivity with type "2", so the first group
        // is row 1.
        assertEquals(Arrays.asList("王者上分群", "1", "每晚八点开黑"), texts(row(list, 1)).subList(0, 3));
        click(row(list, 1));
        next(a, GroupDetailActivity.class, "groupId", "400001");
        click(row(list, 0));
        next(a, SearchActivity.class, "type", "2");
        loadToEnd(a.findViewById(R.id.mSwipeRefreshView));
        // At the end, every group is listed, plus the search row.
        assertEquals(st().table("chatgroups").size() + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void groupRowApplyOpensApplyScreen() {
        signIn("100001");
        GroupActivity a = start(GroupActivity.class);
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 3, true);
        click(row(list, 2).findViewById(R.id.addGroup));
        // The apply screen receives the group id in the "userId" extra.
        next(a, ApplyEnterGroupActivity.class, "userId", "400002");
    }

    @Test
    public void groupListCreateOpensCreateGroup() {
        signIn("100001");
        GroupActivity a = start(GroupActivity.class);
        click(a.findViewById(R.id.click_right));
        next(a, CreateGroupActivity.class);
    }

    @Test
    public void recruitListOpensCardAndChatEndsAndGoesBack() throws Exception {
        newHei();
        try {
            signIn("100001");
            RecruitUserActivity a = start(RecruitUserActivity.class);
            RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
            assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("路人195100", "黄金", "王者荣耀")));
            click(row(list, 0));
            next(a, OtherUserCardActivity.class, "uid", "195100");
            click(row(list, 0).findViewById(R.id.home_liaotian_layout));
            assertEquals(1, next(a, ChatActivity.class, "userId", "195100").getIntExtra("chatType", 0));
            loadToEnd(a.findViewById(R.id.mSwipeRefreshView));
            // Team-ups by the signed-in user are not listed, so one is subtracted when 100001 has
            // a row.
            int others = st().table("heis").size() - (find("heis", "uid", "100001") == null ? 0 : 1);
            assertEquals(others, list.getAdapter().getItemCount());
            click(a.findViewById(R.id.back));
            assertTrue(a.isFinishing());
        } finally {
            dropRows("heis", "uid", "195");
            dropRows("users", "uid", "195");
        }
    }

    /** Load-more after a refresh adds the next page once (the cached page came as well). */
    @Test
    public void groupsAndRecruitsLoadEachPageOnceAfterARefresh() throws Exception {
        addUsers("196", 10, "1");
        // Ten new groups of capacity 5 and ten team-ups by the new "196" users ensure that both
        // lists have more than one page of 10.
        for (int i = 0; i < 10; i++) {
            newGroup("5");
            row("heis", "hid", st().nextId("heis", "hid"), "uid", "196" + (100 + i), "game", "王者荣耀", "dan", "黄金");
        }
        try {
            signIn("100001");
            int groups = st().table("chatgroups").size(), heis = st().table("heis").size() - count("heis", "uid", "100001");
            SwipeRefreshView swipe = start(GroupActivity.class).findViewById(R.id.mSwipeRefreshView);
            // Expected after page 2 is loaded again following a refresh: at most 20 rows plus the
            // search row. With 13 groups, for example, that is 14.
            assertEquals(Math.min(groups, 20) + 1, pageAfterRefresh(swipe));
            swipe = start(RecruitUserActivity.class).findViewById(R.id.mSwipeRefreshView);
            assertEquals(Math.min(heis, 20), pageAfterRefresh(swipe));
        } finally {
            dropRows("chatgroups", "name", "测试群");
            dropRows("heis", "uid", "196");
            dropRows("users", "uid", "196");
        }
    }

    /** Loads page 2, refreshes, loads page 2 again; the rows then shown. */
    private static int pageAfterRefresh(SwipeRefreshView swipe) throws Exception {
        // The helper waits for a first page of 10, loads page 2, refreshes, then loads page 2 once
        // more. A page added twice would show up as a higher count.
        RecyclerView list = rows((RecyclerView) swipe.findViewById(R.id.mRecyclerView), 10, true);
        loadMore(list);
        awaitAnswers();
        refresh(swipe);
        awaitAnswers();
        loadMore(list);
        awaitAnswers();
        return list.getAdapter().getItemCount();
    }

    private RoomDetailActivity roomDetail(String uid, String roomId) {
        signIn(uid);
        RoomDetailActivity a = start(RoomDetailActivity.class, "roomId", roomId);
        // The member count text fills only after the room loads, so each test waits for it before
        // asserting.
        waitFor(() -> ((TextView) a.findViewById(R.id.member_num)).getText().length() > 0);
        return a;
    }

    @Test
    public void roomDetailShowsRoomAndMembers() {
        String id = newGroup("5");
        try {
            RoomDetailActivity a = roomDetail("100001", id);
            // newGroup gives one member out of capacity 5, shown as "(1/5)".
            assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("群详情", "测试群" + id, "王者荣耀", "QQ区", "(1/5)")));
            RecyclerView members = rows(a.findViewById(R.id.member_list), 1, true);
            assertEquals("[小红]", texts(row(members, 0)).toString());
            click(row(members, 0));
            next(a, OtherUserCardActivity.class, "uid", "100002");

            // Signed in as the owner, tapping their own row opens PersonalCardActivity instead of
            // the other-user card.
            RoomDetailActivity mine = roomDetail("100002", id);
            click(row(rows(mine.findViewById(R.id.member_list), 1, true), 0));
            next(mine, PersonalCardActivity.class, "uid", "100002");
        } finally {
            dropRows("chatgroups", "roomid", id);
        }
    }

    @Test
    public void roomDetailMembersOpensMemberList() {
        RoomDetailActivity a = roomDetail("100001", "400002");
        click(a.findViewById(R.id.go_members));
        next(a, GroupMemberActivity.class, "userId", "400002");
    }

    @Test
    public void enterRoomJoinsANonMemberThenOpensChat() {
        String id = newGroup("5");
        try {
            RoomDetailActivity a = roomDetail("100001", id);
            click(a.findViewById(R.id.enter_room));
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(2, next(a, ChatActivity.class, "userId", id, "roomName", "测试群" + id).getIntExtra("chatType", 0));
            // Entering as a non-member must add 100001 to the group's "members" before the chat
            // opens, and a member enters directly.
            assertTrue(has(find("chatgroups", "roomid", id).getAsJsonArray("members"), "100001"));
            // a member goes straight in
            RoomDetailActivity member = roomDetail("100002", id);
            click(member.findViewById(R.id.enter_room));
            next(member, ChatActivity.class, "userId", id);
        } finally {
            dropRows("chatgroups", "roomid", id);
        }
    }

    @Test
    public void enterFullRoomIsRefused() {
        // A capacity of "1" is already filled by the owner, so 100001 must be refused, with no
        // screen started and membership unchanged.
        String id = newGroup("1");
        try {
            RoomDetailActivity a = roomDetail("100001", id);
            click(a.findViewById(R.id.enter_room));
            // awaitAnswers lets the join request finish before the test asserts that nothing
            // happened.
            awaitAnswers();
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(has(find("chatgroups", "roomid", id).getAsJsonArray("members"), "100001"));
        } finally {
            dropRows("chatgroups", "roomid", id);
        }
    }

    @Test
    public void roomNameCountsUnitsAndReturnsTheName() {
        signIn("100001");
        RoomNameActivity a = start(RoomNameActivity.class);
        EditText edit = a.findViewById(R.id.mEditText);
        TextView left = a.findViewById(R.id.check_num);
        edit.setText("  ");
        // Two blanks leave the full 48 units.
        assertEquals("48", left.getText().toString());
        click(a.findViewById(R.id.click_right));
        assertFalse(a.isFinishing());
        edit.setText("一二三四五六七八九十一二三四五六七");
        // Seventeen Chinese characters give -3, which is consistent with 3 units each (48 - 51),
        // and a negative count blocks saving.
        assertEquals("-3", left.getText().toString());
        click(a.findViewById(R.id.click_right));
        assertFalse(a.isFinishing());
        edit.setText("ab中");
        // "ab中" gives 43 (48 - 1 - 1 - 3), so saving is allowed and the name is returned under
        // "roomname" with result code 100.
        assertEquals("43", left.getText().toString());
        click(a.findViewById(R.id.click_right));
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("ab中", result.getStringExtra("roomname"));
    }
}
