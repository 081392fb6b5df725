/*
 * Exercises the search screens with user 100001 signed in before every test. Typing into an entry
 * screen's box fills a chooser with the categories that have hits. The category buttons or the
 * send action then start result screens with keyword and type extras. Result screens are also
 * started directly with those extras, and their lists are checked for rows, row clicks, refresh,
 * paging and the empty state. Tests that add users or posts drop them in finally so the seeded
 * store stays the same.
 */
package com.lorleno.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorleno.R;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.dynamic.DynamicDetailActivity;
import com.lorleno.ui.home.SearchActivity;
import com.lorleno.ui.home.SearchChatActivity;
import com.lorleno.ui.home.SearchDynamicActivity;
import com.lorleno.ui.home.SearchGroupActivity;
import com.lorleno.ui.home.SearchMultiActivity;
import com.lorleno.ui.home.SearchResActivity;
import com.lorleno.ui.home.SearchVerticaActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: the entry screens (counts per category), the combined results and the paged result lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends HomeBase {

    /**
     * Runs before each test, so every screen starts with a signed-in user.
     */
    @Before
    public void signIn() {
        signIn("100001");
    }

    private static EditText box(Activity a) {
        return a.findViewById(R.id.search_content);
    }

    /**
     * Counts arrive after typing, so this waits until the chooser has at least n children before
     * returning it.
     */
    private static ViewGroup options(Activity a, int n) {
        ViewGroup options = a.findViewById(R.id.show_option);
        waitFor(() -> options.getChildCount() >= n);
        return options;
    }

    /** A keyword nothing matches: the screen says so. */
    private static void noHits(Activity a) {
        // Only the text is set, with no send action, and the empty notice is awaited because the
        // answer comes later.
        box(a).setText("没有这个词");
        waitFor(() -> a.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * Fires the send editor action on the box, as the keyboard's send key would, then idles so the
     * started activity is recorded.
     */
    private static void send(Activity a) {
        box(a).onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    @Test
    public void entryShowsCategoriesWithHitsAndOpensResults() {
        // Opened with type 1. Choosing the room category and sending starts the multi screen with
        // type 2, and cancel finishes the entry.
        SearchActivity a = start(SearchActivity.class, "type", "1");
        noHits(a);
        box(a).setText("小");
        assertEquals("[小]", texts(options(a, 1).getChildAt(0)).toString());
        assertEquals(View.GONE, a.findViewById(R.id.search_empty).getVisibility());
        click(a.findViewById(R.id.search_user_transfer));
        next(a, SearchResActivity.class, "keyword", "小", "type", "1");

        click(a.findViewById(R.id.search_room));
        send(a);
        next(a, SearchMultiActivity.class, "keyword", "小", "type", "2");
        click(a.findViewById(R.id.search_cancle));
        assertTrue(a.isFinishing());
    }

    /** Opened with no category chosen, the entry still lists the categories with hits. */
    @Test
    public void entryWithoutACategoryShowsTheHits() {
        SearchActivity a = start(SearchActivity.class);
        box(a).setText("小");
        assertEquals("[小]", texts(options(a, 1).getChildAt(0)).toString());
    }

    /** Emptying the box while a count is on its way leaves the chooser as it is. */
    @Test
    public void emptiedBoxIgnoresTheCountStillOnItsWay() {
        SearchActivity a = start(SearchActivity.class, "type", "1");
        // Clearing right after typing lets the count for the earlier text still come back. Once it
        // does, the chooser must stay empty and the category picker visible.
        box(a).setText("小");
        box(a).setText("");
        awaitAnswers();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.show_option)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_chose).getVisibility());
    }

    @Test
    public void verticalShowsChatRecordCardWhenOnlyRecordsMatch() {
        // Only chat records match this phrase, so one option shows and the empty notice stays
        // hidden. Sending from this screen passes type 1 with flag 2 to the multi screen.
        SearchVerticaActivity a = start(SearchVerticaActivity.class, "type", "1");
        box(a).setText("上分吗");
        options(a, 1);
        assertEquals(View.GONE, a.findViewById(R.id.search_empty).getVisibility());
        click(a.findViewById(R.id.search_record_transfer));
        next(a, SearchChatActivity.class, "keyword", "上分吗", "type", "2");
        send(a);
        next(a, SearchMultiActivity.class, "keyword", "上分吗", "type", "1", "flag", "2");
        noHits(a);
    }

    /**
     * Fetches the recycler in section i of the multi screen through rows with a count of 1.
     */
    private static RecyclerView section(ViewGroup sections, int i) {
        return rows(sections.getChildAt(i).findViewById(R.id.mRecyclerView), 1, true);
    }

    @Test
    public void multiShowsSectionsAndOpensEachRow() {
        // Sections are checked in order: groups, posts, then users, judged by what each first row
        // opens.
        SearchMultiActivity a = start(SearchMultiActivity.class, "keyword", "上分", "type", "1");
        ViewGroup sections = a.findViewById(R.id.addView);
        waitFor(() -> sections.getChildCount() >= 3);
        click(row(section(sections, 0), 0));
        next(a, GroupDetailActivity.class, "groupId", "400001");
        assertTrue(texts(row(section(sections, 1), 0)).contains("今晚上分，来个会玩打野的"));
        click(row(section(sections, 1), 0));
        next(a, DynamicDetailActivity.class, "bid", "200001");
        click(row(section(sections, 2), 0));
        assertEquals(1, next(a, ChatActivity.class, "userId", "100002").getIntExtra("chatType", 0));
    }

    @Test
    public void multiSectionOverThreeHitsHasMoreLink() {
        // Two users with prefix 193 give a single section with no more link. Adding two with
        // prefix 194 and searching the shorter prefix gives at least four hits, over three, so the
        // link appears.
        addUsers("193", 2, "1");
        try {
            SearchMultiActivity a = start(SearchMultiActivity.class, "keyword", "路人193", "type", "1");
            ViewGroup sections = a.findViewById(R.id.addView);
            waitFor(() -> sections.getChildCount() == 1);
            assertEquals(View.GONE, a.findViewById(R.id.search_more).getVisibility());
            addUsers("194", 2, "1");
            box(a).setText("路人19");
            waitFor(() -> a.findViewById(R.id.search_more).getVisibility() == View.VISIBLE);
            click(row(section(sections, 0), 0));
            next(a, OtherUserCardActivity.class, "uid", "193100");
            click(a.findViewById(R.id.search_more));
            next(a, SearchResActivity.class, "keyword", "路人19", "type", "1");
        } finally {
            dropRows("users", "uid", "193");
            dropRows("users", "uid", "194");
        }
    }

    @Test
    public void userResultsFollowTheTypedKeywordOnRefresh() throws Exception {
        SearchResActivity a = start(SearchResActivity.class, "keyword", "小红", "type", "1");
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
        assertEquals("[小红, 只玩辅助]", texts(row(list, 0)).toString());
        click(row(list, 0));
        next(a, OtherUserCardActivity.class, "uid", "100002");

        // Typing a new keyword replaces the rows. The refresh afterwards reloads for the typed
        // keyword rather than the starting extra, leaving one row.
        box(a).setText("秘书");
        waitFor(() -> list.getAdapter().getItemCount() > 0 && texts(row(list, 0)).contains("红蓝小秘书"));
        refresh(a.findViewById(R.id.mSwipeRefreshLayout));
        awaitAnswers();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("红蓝小秘书"));

        // With no hits, the list's refresh layout is hidden.
        noHits(a);
        assertEquals(View.GONE, a.findViewById(R.id.mSwipeRefreshLayout).getVisibility());
    }

    /** Typing on while rows show, then scrolling before the answer comes, then the new rows. */
    @Test
    public void scrollingBeforeTheNewAnswerThenItsRows() {
        addUsers("197", 3, "1");
        try {
            SearchResActivity a = start(SearchResActivity.class, "keyword", "路人197", "type", "1");
            RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 3, false);
            // The list's parent is laid out 10 pixels tall, so the three rows overflow and
            // scrollBy can move. The scroll happens after typing but before the new answer
            // arrives.
            lay((View) list.getParent(), 1080, 10);
            box(a).setText("路人19710");
            list.scrollBy(0, 100000);
            awaitAnswers();
            // The new keyword still matches the added users, so three rows come back, the first
            // for 197100.
            rows(list, 3, false);
            assertTrue(texts(row(list, 0)).contains("路人197100"));
        } finally {
            dropRows("users", "uid", "197");
        }
    }

    @Test
    public void groupResultsOpenGroupDetail() {
        SearchGroupActivity a = start(SearchGroupActivity.class, "keyword", "上分", "type", "1");
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("王者上分群", "每晚八点开黑")));
        click(row(list, 0));
        next(a, GroupDetailActivity.class, "groupId", "400001");
        noHits(a);
    }

    @Test
    public void dynamicResultsShowPostAndOpenIt() {
        SearchDynamicActivity a = start(SearchDynamicActivity.class, "keyword", "皮肤", "type", "1");
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
        View post = row(list, 0);
        assertTrue(texts(post).containsAll(Arrays.asList("小明", "新皮肤到手")));
        assertEquals(View.VISIBLE, post.findViewById(R.id.pic_one).getVisibility());
        click(post);
        next(a, DynamicDetailActivity.class, "bid", "200002");
        noHits(a);
    }

    /** A next page that comes back empty (its post went meanwhile) keeps the posts shown. */
    @Test
    public void emptyNextPageKeepsThePostsShown() {
        for (int i = 0; i < 11; i++) {
            // Eleven posts fill one page of 10 plus one more.
            row("blogs", "bid", st().nextId("blogs", "bid"), "uid", "100002", "content", "翻页帖" + i, "time", 1L + i);
        }
        try {
            SearchDynamicActivity a = start(SearchDynamicActivity.class, "keyword", "翻页帖", "type", "1");
            RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 10, false);
            // Dropping the eleventh post before loading more makes the next page empty. The ten
            // shown rows must stay, with the list visible and the empty notice hidden.
            dropRows("blogs", "content", "翻页帖10");
            loadMore(list);
            awaitAnswers();
            assertEquals(View.VISIBLE, a.findViewById(R.id.mSwipeRefreshLayout).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.search_empty).getVisibility());
            assertEquals(10, list.getAdapter().getItemCount());
        } finally {
            // Given the shared prefix, this clears the remaining ten posts.
            dropRows("blogs", "content", "翻页帖");
        }
    }

    @Test
    public void chatResultsOpenTheChat() throws Exception {
        SearchChatActivity a = start(SearchChatActivity.class, "keyword", "上分", "type", "1");
        RecyclerView list = rows(a.findViewById(R.id.mRecyclerView), 1, true);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("小红", "今晚上分吗")));
        click(row(list, 0));
        assertEquals(1, next(a, ChatActivity.class, "userId", "100002").getIntExtra("chatType", 0));
        // The single matching chat is less than a page, so loading more shows the no-more-data
        // toast.
        loadMore(list);
        assertEquals("没有更多数据了", toast());
        noHits(a);
    }
}
