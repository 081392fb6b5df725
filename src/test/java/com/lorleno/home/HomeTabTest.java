/*
 * Drives MainActivity's home tab under Robolectric. Each test signs a user in and builds the
 * activity through its full lifecycle. It then reaches into HomeFragment's child fragments to
 * click views and assert which activity, popup, dialog or toast follows. start must run first,
 * because main, home and mainScreen are set only there, and page and user search the child
 * fragment manager of the home fragment it captured. Tests that add rows to the shared table store
 * returned by st() remove them in finally blocks, so later tests see the seeded data.
 */
package com.lorleno.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.home.GroupActivity;
import com.lorleno.ui.home.HomeFilterActivity;
import com.lorleno.ui.home.HomeFragment;
import com.lorleno.ui.home.HomeUserFragment;
import com.lorleno.ui.home.RecruitUserActivity;
import com.lorleno.ui.home.RoomFragment;
import com.lorleno.ui.home.SearchActivity;
import com.lorleno.ui.lorleno.StartLorlenoActivity;
import com.lorleno.ui.message.ApplyEnterGroupActivity;
import com.lorleno.ui.message.CreateGroupActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.wawa.MyCodeActivity;
import com.lorleno.ui.wawa.WawaActivity;
import com.lorleno.view.ChooseRoomPopWindow;
import com.lorleno.view.ChooseUserPopWindow;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as MainActivity hosts it: HomeFragment, its user page and its chat-room page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends HomeBase {
    /**
     * Set by start and replaced on each call, so a test that builds a second screen works on the
     * newest one.
     */
    private MainActivity main;
    private HomeFragment home;
    /**
     * Kept so a test can drive the activity's own lifecycle (pause, stop, destroy) after start.
     */
    private ActivityController<MainActivity> mainScreen;

    /**
     * Signs in before building, so MainActivity starts with that user's session. setup() runs
     * create through resume, idle lets posted work settle, and the home fragment is cast from the
     * first fragment of the activity's support manager.
     */
    private void start(String uid) {
        signIn(uid);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        idle();
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Returns the view of the first child fragment of the home fragment that is an instance of
     * cls. A missing page fails the test with the class name instead of returning null.
     */
    private View page(Class<? extends Fragment> cls) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls.getName());
    }

    /**
     * Looks the id up only inside the user page, so ids that the room page also uses, such as
     * mRecyclerView, resolve to the user page's view.
     */
    private View user(int id) {
        return page(HomeUserFragment.class).findViewById(id);
    }

    /**
     * Waits until the application's latest popup window is of the wanted class, since it may open
     * after the click returns, then requires it to be showing. Passing PopupWindow.class accepts
     * any popup.
     */
    private PopupWindow popup(Class<?> cls) {
        waitFor(() -> cls.isInstance(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()));
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w;
    }

    /**
     * Clicks the child at a zero-based position inside the option group with id layout in the
     * popup's content, so position 2 is the third option.
     */
    private static void pick(PopupWindow w, int layout, int position) {
        click(((ViewGroup) w.getContentView().findViewById(layout)).getChildAt(position));
    }

    /**
     * The indicator's two labels map to pager items 0 and 1, and clicking a label moves the pager
     * to that index.
     */
    @Test
    public void tabsSwitchPages() {
        start("100001");
        View indicator = main.findViewById(R.id.home_indicator);
        assertEquals("[首页, 聊天室]", texts(indicator).toString());
        ViewPager pager = main.findViewById(R.id.mViewPager);
        assertEquals(0, pager.getCurrentItem());
        click(byText(indicator, "聊天室"));
        assertEquals(1, pager.getCurrentItem());
        click(byText(indicator, "首页"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void searchIconOpensUserSearch() {
        start("100001");
        // The icon on the right of the home bar opens user search, marked by type 1 in the extras.
        click(main.findViewById(R.id.click_right));
        next(main, SearchActivity.class, "type", "1");
    }

    /**
     * Tries each plus-menu item in turn. Picking an item closes the menu, so plus is clicked again
     * before each later item.
     */
    @Test
    public void plusMenuCreatesRoomSearchesAndFiltersUsers() {
        start("100001");
        View plus = main.findViewById(R.id.home_add);
        assertEquals(View.VISIBLE, plus.getVisibility());
        click(plus);
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("创建群", "搜索用户", "筛选用户")));
        click(main.findViewById(R.id.create_room));
        next(main, CreateGroupActivity.class);
        // Once an item is chosen the menu's views leave the window, so the lookup returns null.
        assertNull(main.findViewById(R.id.create_room));

        click(plus);
        click(main.findViewById(R.id.search_user));
        next(main, SearchActivity.class, "type", "1");

        click(plus);
        click(main.findViewById(R.id.chose_user));
        popup(ChooseUserPopWindow.class);

        // the "+" belongs to the home tab only
        click(main.findViewById(R.id.menu2));
        // Checked on the same view reference taken before switching to the second menu tab.
        assertEquals(View.GONE, plus.getVisibility());
    }

    /**
     * Picks options by zero-based index: third gender, second game, third region and fourth rank.
     * The extras then carry the matching values, for example gender index 2 giving genderParam 2.
     */
    @Test
    public void userFilterPicksGenderGameRegionRank() {
        start("100001");
        click(user(R.id.title_home_more3));
        PopupWindow w = popup(ChooseUserPopWindow.class);
        pick(w, R.id.gender_choose, 2);
        pick(w, R.id.game_choose, 1);
        // The region options follow the chosen game, so they are read only after the game is
        // picked. Here there are three, the first meaning all.
        assertEquals("[全部, 微信区, QQ区]", texts(w.getContentView().findViewById(R.id.address_choose)).toString());
        pick(w, R.id.address_choose, 2);
        pick(w, R.id.grade_choose, 3);
        click(w.getContentView().findViewById(R.id.confirm));
        // Confirm closes the popup before the filter screen is started.
        assertFalse(w.isShowing());
        next(main, HomeFilterActivity.class, "type", "user", "genderParam", "2", "gameParam", "王者荣耀",
                "quParam", "QQ区", "duanParam", "黄金");
    }

    @Test
    public void userFilterDropsTheRegionAndRankOfAnEarlierGame() {
        start("100001");
        click(user(R.id.title_home_more3));
        PopupWindow w = popup(ChooseUserPopWindow.class);
        // Game, region and rank are set first, then a different game is chosen. The region and
        // rank picked for the first game fall back to the all option.
        pick(w, R.id.game_choose, 1);
        pick(w, R.id.address_choose, 2);
        pick(w, R.id.grade_choose, 3);
        pick(w, R.id.game_choose, 3);
        click(w.getContentView().findViewById(R.id.confirm));
        next(main, HomeFilterActivity.class, "gameParam", "DOTA2", "quParam", "全部", "duanParam", "全部");
    }

    @Test
    public void plusMenuRoomFilterPicksModeGameRegionAndListsGroups() {
        // Uses a different user. The room filter is reached from the plus menu, and the fourth
        // user option yields userParam 5.
        start("100002");
        click(main.findViewById(R.id.home_add));
        click(main.findViewById(R.id.chose_room));
        PopupWindow w = popup(ChooseRoomPopWindow.class);
        pick(w, R.id.user_choose, 3);
        pick(w, R.id.game_choose, 2);
        pick(w, R.id.address_choose, 1);
        pick(w, R.id.time_choose, 2);
        click(w.getContentView().findViewById(R.id.confirm));
        Intent filter = next(main, HomeFilterActivity.class, "type", "room", "userParam", "5", "gameParam", "英雄联盟",
                "quParam", "艾欧尼亚");
        // A time option was picked, yet the intent carries no timeParam extra.
        assertFalse(filter.hasExtra("timeParam"));
        // The intent built by the home tab starts the results screen directly, so its rows come
        // from the same extras.
        HomeFilterActivity rooms = start(filter);
        // a room row's chat button talks to the group's owner
        click(row(rows((RecyclerView) rooms.findViewById(R.id.mRecyclerView), 1, true), 0).findViewById(R.id.home_liaotian_layout));
        next(rooms, ChatActivity.class, "userId", "100001", "userName", "峡谷之巅");
    }

    @Test
    public void bannerSlidesOpenWawaTabShareAndMyCode() {
        start("100001");
        // The banner's first child is taken as its ViewPager. The test waits for three slides,
        // then measures the pager so it creates page children that can be clicked.
        ViewPager slides = (ViewPager) ((ViewGroup) user(R.id.banner)).getChildAt(0);
        waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 3);
        slides.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Child 1 is the second slide, which opens a share popup, recognised by its share button.
        click(slides.getChildAt(1));
        assertTrue(popup(PopupWindow.class).getContentView().findViewById(R.id.wechat_share) != null);
        click(slides.getChildAt(0));
        // The first slide restarts MainActivity with wawaSign true, and the current screen then
        // has its fourth menu button checked.
        assertTrue(next(main, MainActivity.class).getBooleanExtra("wawaSign", false));
        assertTrue(((RadioButton) main.findViewById(R.id.menu4)).isChecked());
        // Jumps to the last slide without animation and measures again so its page exists. The
        // last attached child is then clicked.
        slides.setCurrentItem(2, false);
        slides.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        click(slides.getChildAt(slides.getChildCount() - 1));
        next(main, MyCodeActivity.class);
    }

    @Test
    public void wawaGridShowsPriceAndStatusAndOpensIdleMachine() {
        // A machine with status 5 is added before the screen starts, so it is in the first load.
        // It is removed in finally so other tests keep the seeded list.
        JsonObject soon = new JsonObject();
        soon.addProperty("mid", "691001");
        soon.addProperty("name", "敬请期待");
        soon.addProperty("type", 0);
        soon.addProperty("status", 5);
        st().table("machines").add(soon);
        try {
            start("100001");
            RecyclerView grid = rows((RecyclerView) user(R.id.mRecyclerView), 3, true);
            List<String> first = texts(row(grid, 0));
            assertTrue(first.toString(), first.containsAll(Arrays.asList("皮卡丘", "15币/次", "空闲中")));
            assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.discount).getVisibility());
            assertTrue(texts(row(grid, 1)).containsAll(Arrays.asList("小黄鸭", "10币/次", "维修中")));
            assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.wawaMengCeng).getVisibility());

            // The second row is under repair and starts nothing. The status-5 row only shows a
            // toast. The idle first row starts WawaActivity with its machine id, price, name and
            // stream.
            click(row(grid, 1));
            assertNull(shadowOf(main).getNextStartedActivity());
            click(row(grid, rowWith(grid, "敬请期待")));
            assertEquals("敬请期待...", toast());
            assertNull(shadowOf(main).getNextStartedActivity());
            click(row(grid, 0));
            next(main, WawaActivity.class, "mid", "600001", "pid", "700001", "price", "15", "wawaName", "皮卡丘",
                    "pull_flow1", "rtmp://live.gamehost.example/live/600001_1");
        } finally {
            dropRows("machines", "mid", "691001");
        }
    }

    @Test
    public void wawaGridOpensAMachineAddedWhileTheTabIsOpen() {
        start("100001");
        RecyclerView grid = rows((RecyclerView) user(R.id.mRecyclerView), 2, true);
        // n is the count after the first load. A machine with status 1 is then inserted while the
        // tab is open, and until waits for the grid to grow by one, so the new machine sits at
        // index n, the end of the list.
        int n = grid.getAdapter().getItemCount();
        row("machines", "mid", "691002", "pid", "791002", "name", "新来的熊", "price", "12", "type", 0, "status", 1);
        try {
            until(() -> grid.getAdapter().getItemCount() == n + 1);
            click(row(grid, n));
            next(main, WawaActivity.class, "mid", "691002", "wawaName", "新来的熊", "price", "12");
        } finally {
            dropRows("machines", "mid", "691002");
        }
    }

    @Test
    public void lorlenoCardShowsMyGameAndOpensSettings() throws Exception {
        start("100001");
        View card = user(R.id.home_lorleno_layout);
        // Waits for the card to show the signed-in user's game, then checks region and rank before
        // clicking it to open the settings screen.
        waitFor(() -> texts(card).contains("王者荣耀"));
        assertTrue(texts(card).containsAll(Arrays.asList("微信区", "钻石")));
        click(card);
        next(main, StartLorlenoActivity.class);

        // a running team-up disables the card; once it is over a refresh makes it usable again
        JsonObject hei = new JsonObject();
        hei.addProperty("hid", "391001");
        hei.addProperty("uid", "100001");
        st().table("heis").add(hei);
        // The added row is dropped in finally even if the wait fails. The second refresh runs
        // after that, so the enabled state is checked against the table without the row.
        try {
            refresh((android.support.v4.widget.SwipeRefreshLayout) user(R.id.mSwipeRefreshLayout));
            waitFor(() -> !card.isEnabled() && !user(R.id.home_lorleno_invite).isEnabled());
        } finally {
            dropRows("heis", "hid", "391001");
        }
        refresh((android.support.v4.widget.SwipeRefreshLayout) user(R.id.mSwipeRefreshLayout));
        waitFor(() -> card.isEnabled() && user(R.id.home_lorleno_invite).isEnabled());
    }

    @Test
    public void inviteStartsTeamUp() {
        start("100001");
        View invite = user(R.id.home_lorleno_invite);
        // Waits both for the game on the card and for an enabled invite before clicking.
        waitFor(() -> texts(user(R.id.home_lorleno_layout)).contains("王者荣耀") && invite.isEnabled());
        try {
            click(invite);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("发起开黑"));
            // Confirming the dialog creates the team-up. After the success toast, invite is
            // disabled, and the new row's game, region and rank are joined with "|" so one
            // comparison checks all three.
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            waitFor(() -> "开黑招募成功,请耐心等待~".equals(toast()));
            assertFalse(invite.isEnabled());
            JsonObject hei = find("heis", "uid", "100001");
            assertEquals("王者荣耀|微信区|钻石", hei.get("game").getAsString() + "|" + hei.get("qu").getAsString() + "|" + hei.get("dan").getAsString());
        } finally {
            // Removes the row the confirm created, so other tests start with no team-up for this
            // user.
            st().table("heis").remove(find("heis", "uid", "100001"));
        }
    }

    @Test
    public void inviteWithoutGameIsRefused() {
        // User 150007 has no game set. hasOnClickListeners shows the page has wired the button.
        // After confirming and awaiting answers, no row exists and invite stays enabled.
        start("150007");
        View invite = user(R.id.home_lorleno_invite);
        waitFor(invite::hasOnClickListeners);
        click(invite);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        awaitAnswers();
        assertNull(find("heis", "uid", "150007"));
        assertTrue(invite.isEnabled());
    }

    @Test
    public void recruitsListTeamUpsAndOpenCardChatAndAll() {
        // newHei seeds a team-up by user 195100. The finally block drops both the heis and the
        // users rows matching 195.
        newHei();
        try {
            start("100001");
            RecyclerView recruits = rows((RecyclerView) user(R.id.home_recyclerView_recruit), 1, true);
            assertTrue(texts(row(recruits, 0)).containsAll(Arrays.asList("路人195100", "黄金", "王者荣耀")));
            click(row(recruits, 0));
            next(main, OtherUserCardActivity.class, "uid", "195100");
            click(row(recruits, 0).findViewById(R.id.home_liaotian_layout));
            // chatType 1 goes with a user chat, while group and room chats below carry 2.
            assertEquals(1, next(main, ChatActivity.class, "userId", "195100", "userName", "路人195100").getIntExtra("chatType", 0));
            click(user(R.id.title_home_more1));
            next(main, RecruitUserActivity.class);
        } finally {
            dropRows("heis", "uid", "195");
            dropRows("users", "uid", "195");
        }
    }

    @Test
    public void groupsShowJoinStateAndOpenApplyDetailAndAll() {
        start("100001");
        // Row 0 is a group the user has not joined (join background, apply screen), and row 1 one
        // already joined (joined background, group chat). Backgrounds are compared by the resource
        // id the drawable shadow recorded.
        RecyclerView groups = rows((RecyclerView) user(R.id.home_recyclerView_group), 2, true);
        assertTrue(texts(row(groups, 0)).containsAll(Arrays.asList("王者上分群", "每晚八点开黑")));
        assertTrue(texts(row(groups, 1)).contains("峡谷之巅"));
        assertEquals(R.drawable.join_group_btn_bg, shadowOf(row(groups, 0).findViewById(R.id.join_group_btn).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.yjiaru, shadowOf(row(groups, 1).findViewById(R.id.join_group_btn).getBackground()).getCreatedFromResId());
        click(row(groups, 0).findViewById(R.id.join_group_btn));
        next(main, ApplyEnterGroupActivity.class, "userId", "400001");
        click(row(groups, 1).findViewById(R.id.join_group_btn));
        assertEquals(2, next(main, ChatActivity.class, "userId", "400002", "roomName", "峡谷之巅").getIntExtra("chatType", 0));
        click(row(groups, 1));
        next(main, GroupDetailActivity.class, "groupId", "400002");
        click(user(R.id.title_home_more2));
        next(main, GroupActivity.class);
    }

    @Test
    public void recommendedUsersOpenCardAndChat() {
        start("100001");
        RecyclerView users = rows((RecyclerView) user(R.id.home_recyclerView_user), 2, true);
        assertTrue(texts(row(users, 0)).containsAll(Arrays.asList("小红", "只玩辅助")));
        assertTrue(texts(row(users, 1)).contains("红蓝小秘书"));
        // The whole row opens the user card, while the chat button inside a row opens a one-to-one
        // chat carrying the follow type.
        click(row(users, 1));
        next(main, OtherUserCardActivity.class, "uid", "150007");
        click(row(users, 0).findViewById(R.id.home_liaotian_layout));
        Intent chat = next(main, ChatActivity.class, "userId", "100002", "followType", "1", "userName", "小红");
        assertEquals(1, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void usersPageOnScrollToBottomUntilTheEndAndRefreshRestarts() throws Exception {
        // Tops up users with prefix 191 so at least 21 others exist, forcing a second page. With
        // 15 existing others it adds 6, and with 30 it still adds 1.
        addUsers("191", Math.max(1, 21 - others("100001", "")), "1");
        // all is the total after the top-up and predicts each page's row count.
        int all = others("100001", "");
        try {
            start("100001");
            RecyclerView users = rows((RecyclerView) user(R.id.home_recyclerView_user), 20, true);
            awaitAnswers(); // a cached first page from an earlier test may show first, with its older page count
            assertEquals(20, users.getAdapter().getItemCount());
            // The page size is 20. With all = 45 the loop runs for page 2 expecting 40 rows and
            // page 3 expecting 45, then stops because (4 - 1) * 20 = 60 is not below 45.
            for (int page = 2; (page - 1) * 20 < all; page++) {
                int shown = Math.min(all, page * 20);
                scrollToBottom();
                waitFor(() -> users.getAdapter().getItemCount() == shown);
            }
            // One more scroll past the last page brings the no-more-data toast.
            scrollToBottom();
            assertEquals("没有更多数据了", toast());
            // Refresh goes back to the first page of 20 rows.
            refresh((android.support.v4.widget.SwipeRefreshLayout) user(R.id.mSwipeRefreshLayout));
            waitFor(() -> users.getAdapter().getItemCount() == 20);
            // load-more after the refresh adds the next page once
            awaitAnswers();
            scrollToBottom();
            awaitAnswers();
            // Exactly one page is appended after the refresh: 40 rows when all = 45, or all when
            // it is below 40.
            assertEquals(Math.min(all, 40), users.getAdapter().getItemCount());
        } finally {
            dropRows("users", "uid", "191");
        }
    }

    /**
     * Computes the offset that puts the content's bottom at the viewport's bottom. It then calls
     * the scroll view's registered listener through reflection instead of scrolling the view, and
     * idle runs the load the listener triggers.
     */
    private void scrollToBottom() throws Exception {
        NestedScrollView scroll = (NestedScrollView) user(R.id.home_scrollView);
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        ((NestedScrollView.OnScrollChangeListener) field(NestedScrollView.class, "mOnScrollChangeListener").get(scroll))
                .onScrollChange(scroll, 0, bottom, 0, 0);
        idle();
    }

    @Test
    public void chatRoomPageListsRooms() {
        start("100001");
        click(byText(main.findViewById(R.id.home_indicator), "聊天室"));
        RecyclerView rooms = rows((RecyclerView) page(RoomFragment.class).findViewById(R.id.mRecyclerView), 2, true);
        // The hall row is found by name rather than position, since its index in the list is not
        // fixed.
        int hall = rowWith(rooms, "王者大厅");
        // The online count comes from the members array of room 500001 in the table, so the text
        // matches whatever members earlier tests left. The second avatar is expected only with
        // more than one member.
        int n = find("chatrooms", "crid", "500001").getAsJsonArray("members").size();
        assertTrue(texts(row(rooms, hall)).containsAll(Arrays.asList(n + "人在线", "有人一起吗")));
        assertEquals(View.VISIBLE, row(rooms, hall).findViewById(R.id.user_round1).getVisibility());
        assertEquals(n > 1 ? View.VISIBLE : View.GONE, row(rooms, hall).findViewById(R.id.user_round2).getVisibility());
    }

    @Test
    public void enteringARoomJoinsItAndOpensItsChat() {
        start("100001");
        click(byText(main.findViewById(R.id.home_indicator), "聊天室"));
        RecyclerView rooms = rows((RecyclerView) page(RoomFragment.class).findViewById(R.id.mRecyclerView), 2, true);
        try {
            // The membership added by the join is removed in finally, so other tests see the
            // seeded members.
            click(row(rooms, rowWith(rooms, "吃鸡小分队")));
            // The chat opens only after the join answer, so the test waits for a started activity
            // before reading it.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent chat = next(main, ChatActivity.class, "userId", "500002", "roomName", "吃鸡小分队", "chattype", "roomchattype");
            assertEquals(2, chat.getIntExtra("chatType", 0));
            assertTrue(has(find("chatrooms", "crid", "500002").getAsJsonArray("members"), "100001"));
        } finally {
            removeValue(find("chatrooms", "crid", "500002").getAsJsonArray("members"), "100001");
        }
    }

    /** The home pages' answers, or a join, arriving after the home screen is gone are dropped. */
    @Test
    public void answersAfterLeavingTheHomeAreDropped() {
        // The first block leaves while the pages load, the second during a room join. awaitAnswers
        // after each block lets the late answers arrive with no screen, and the test passes as
        // long as nothing throws.
        synchronized (st()) { // the stand-in answers once the screen is gone
            start("100001");
            byText(main.findViewById(R.id.home_indicator), "聊天室").performClick();
            mainScreen.pause().stop().destroy();
        }
        awaitAnswers();
        // A fresh MainActivity is built for the join case, since the first was destroyed.
        start("100001");
        click(byText(main.findViewById(R.id.home_indicator), "聊天室"));
        RecyclerView rooms = rows((RecyclerView) page(RoomFragment.class).findViewById(R.id.mRecyclerView), 2, true);
        try {
            synchronized (st()) {
                row(rooms, rowWith(rooms, "吃鸡小分队")).performClick();
                mainScreen.pause().stop().destroy();
            }
            awaitAnswers();
        } finally {
            removeValue(find("chatrooms", "crid", "500002").getAsJsonArray("members"), "100001");
        }
    }
}
