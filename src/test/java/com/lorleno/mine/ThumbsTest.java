/*
 * Tests the likes screen that opens from the Mine page's start_favor entry. Each test first sets
 * up its own users, likes and games, then opens ThumbUpActivity through thumbs(). It reaches a
 * tab's list through tab(), by the class of the fragment that hosts it. The checks cover switching
 * tabs, the text and tap target of each row, liking back, loading a second page, and answers that
 * arrive after the screen is destroyed.
 */
package com.lorleno.mine;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorleno.R;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.ThumbListFragment;
import com.lorleno.ui.mine.ThumbListFragmentM;
import com.lorleno.ui.mine.ThumbUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Likes (Mine tab → 赞): who liked me, whom I liked, liking back from the list, paging. */
@RunWith(RobolectricTestRunner.class)
public class ThumbsTest extends MineBase {

    /**
     * The Mine page is built for the given nickname, and its favor entry is clicked. The activity
     * that click starts is returned, so callers always begin from the real way in.
     */
    private static ThumbUpActivity thumbs(String nickname) {
        return open(mine(nickname).findViewById(R.id.start_favor), ThumbUpActivity.class);
    }

    /** The list of the tab showing the given fragment class, once it has n rows. */
    private static RecyclerView tab(ThumbUpActivity a, Class<?> cls, int n) {
        // The class is compared with == for an exact match, so an instance of a subclass is never
        // taken for its parent's tab.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == cls) return rows(f.getView(), R.id.thumb_recyclerView, n);
        }
        // Reached only when no attached fragment has that exact class; the failure message names
        // the class.
        throw new AssertionError("no tab " + cls);
    }

    @Test
    public void likesScreenHasTwoTabs() {
        me("赞页甲");
        ThumbUpActivity a = thumbs("赞页甲");
        assertEquals("赞", text(a, R.id.title));
        ViewPager pager = a.findViewById(R.id.thumb_pager);
        // The tab indicator is driven by its label text. "我赞过谁" is pager page 1, and "谁赞过我" is
        // page 0.
        click(byText(a.findViewById(R.id.thumb_indicator), "我赞过谁"));
        assertEquals(1, pager.getCurrentItem());
        click(byText(a.findViewById(R.id.thumb_indicator), "谁赞过我"));
        assertEquals(0, pager.getCurrentItem());
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void whoLikedMeShowsLikersAndOpensTheirCards() {
        String me = me("被赞丙"), x = user("赞我丙");
        game(x, "王者荣耀", "QQ区", "黄金");
        // The two likes from the same user fold into one row, and its count reads "赞了你2次".
        liked(x, me);
        liked(x, me);
        RecyclerView list = tab(thumbs("被赞丙"), ThumbListFragment.class, 1);
        String row = shown(row(list, 0));
        // The row's texts are matched as one |-joined string: the nickname first, then the game,
        // the rank and the count. The region given to game() is not expected to show.
        assertTrue(row, row.startsWith("赞我丙|") && row.contains("|王者荣耀|黄金|赞了你2次|"));
        // The card opened from the row carries the liker's uid as its "uid" extra.
        assertEquals(x, tap(row(list, 0), OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void whomILikedShowsMyCounts() {
        String me = me("赞人丁"), y = user("被我赞丁");
        // Three likes from me to the same user give one row whose count reads "赞了TA3次".
        for (int i = 0; i < 3; i++) liked(me, y);
        RecyclerView list = tab(thumbs("赞人丁"), ThumbListFragmentM.class, 1);
        assertTrue(shown(row(list, 0)).startsWith("被我赞丁|"));
        assertTrue(shown(row(list, 0)).contains("|赞了TA3次|"));
    }

    @Test
    public void likingBackFromTheListCountsOncePerDay() {
        String me = me("回赞戊"), x = user("赞我戊");
        liked(x, me);
        RecyclerView list = tab(thumbs("回赞戊"), ThumbListFragment.class, 1);
        click(row(list, 0).findViewById(R.id.thumb_item_zan_layout));
        // The first like back is confirmed on the server, with today's day recorded for me, before
        // the second tap. This way the second tap is really a repeat within the same day.
        until(() -> today().equals(field("favors", "uid", me, "day")));
        click(row(list, 0).findViewById(R.id.thumb_item_zan_layout));
        awaitAnswers();
        // The repeat on the same day leaves exactly one favors row from me to the liker.
        assertEquals(1, count("favors", "uid", me, "other_uid", x));
    }

    @Test
    public void moreThanAPageLoadsOnScrollingToTheEnd() {
        String me = me("多赞己");
        // Twelve users, each liking me and liked by me, so both tabs have 12 rows. The first page
        // shows 10, and loadMore adds the remaining 2.
        for (int i = 0; i < 12; i++) {
            String x = user("赞己" + i);
            liked(x, me);
            liked(me, x);
        }
        ThumbUpActivity a = thumbs("多赞己");
        for (Class<?> tab : new Class<?>[]{ThumbListFragment.class, ThumbListFragmentM.class}) {
            RecyclerView list = tab(a, tab, 10);
            loadMore(list);
            waitFor(() -> list.getAdapter().getItemCount() == 12);
            // the next page goes below, and the list stays where it was scrolled to
            lay((View) list.getParent(), 1080, 10);
            // The list is laid out in a strip only 10 high, so a first visible position above 0
            // shows that the earlier scroll was kept after the append.
            assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
            // A second loadMore on the full 12-row list finds nothing more and must show the
            // no-more-data toast.
            loadMore(rows((View) list.getParent(), R.id.thumb_recyclerView, 12));
            toast("没有更多数据了");
            // The toasts are cleared so the next tab's check can't pass on this tab's toast.
            ShadowToast.reset();
        }
    }

    /** The lists, or a like, answered after the likes screen is gone are dropped. */
    @Test
    public void answersAfterLeavingTheLikesAreDropped() {
        // Each of us likes the other, so both tabs have a row whose like button can be pressed.
        String me = me("离赞庚"), x = user("赞我庚");
        liked(x, me);
        liked(me, x);
        View favor = mine("离赞庚").findViewById(R.id.start_favor);
        synchronized (st()) { // the stand-in answers once the screen is gone
            open(favor, ThumbUpActivity.class);
            // The ThumbUpActivity is taken through pause, stop and destroy while the lock is still
            // held.
            last.pause().stop().destroy();
        }
        // There is no assertion: the test passes when the late answers to the destroyed screen
        // raise nothing.
        awaitAnswers();
        for (Class<?> tab : new Class<?>[]{ThumbListFragment.class, ThumbListFragmentM.class}) {
            View like = row(tab(thumbs("离赞庚"), tab, 1), 0).findViewById(R.id.thumb_item_zan_layout);
            synchronized (st()) {
                // The like is pressed from each tab in turn, and its screen is destroyed within
                // the same locked block.
                like.performClick();
                last.pause().stop().destroy();
            }
            awaitAnswers();
        }
    }
}
