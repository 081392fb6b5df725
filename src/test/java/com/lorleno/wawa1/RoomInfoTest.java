/*
 * Checks the room's bottom sheet and the viewers list reached from a room, after seeding machines,
 * users, catches and watcher rows. sheet opens the sheet from a named room. page finds the sheet
 * fragment of a given class and waits until its list has the expected row count. blank reuses page
 * with a count of zero to reach that fragment's empty-state view. Tabs after the first are
 * selected on the ViewPager and idled before their fragments are searched.
 */
package com.lorleno.wawa1;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.lorleno.R;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.wawa.CatchRecordsFragment;
import com.lorleno.ui.wawa.OnLookersActivity;
import com.lorleno.ui.wawa.WawaBottomActivity;
import com.lorleno.ui.wawa.WawaDarenFragment;
import com.lorleno.ui.wawa.WawaDetailFragment;
import com.lorleno.ui.wawa.WawaVideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's info sheet (prize, recent catches, top catchers), its viewers list and the catch videos. */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoTest extends Claw {

    private static WawaBottomActivity sheet(String machine) {
        // The room's wawa_turn view is the entry to the sheet.
        return open(room(machine).findViewById(R.id.wawa_turn), WawaBottomActivity.class);
    }

    /** The list of the sheet's page showing this fragment, once it has n rows. */
    private static RecyclerView page(WawaBottomActivity b, Class<? extends Fragment> cls, int n) {
        // getFragments lists only fragments the manager currently holds, so a page must have been
        // created before it can be found here, which is why tests select other tabs and idle
        // first.
        for (Fragment f : b.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.mRecyclerView);
                // An exact count is awaited, so n must match what the test seeded.
                until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
                // The list is laid out before it is returned, so its rows can be read and tapped.
                return lay(list, 1080, 2000);
            }
        }
        // Reached when no held fragment is an instance of cls; the message names the missing
        // class.
        throw new AssertionError(cls.getName());
    }

    private static View blank(WawaBottomActivity b, Class<? extends Fragment> cls) {
        // Called for its wait: the list must reach zero rows before the empty view is read.
        page(b, cls, 0);
        for (Fragment f : b.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView().findViewById(R.id.blank_bg);
        }
        // Only reached if the fragment disappears between the two scans, because page already
        // throws when none matches.
        return null;
    }

    @Test
    public void sheetShowsThePrizeAndEmptyTabs() {
        me("详情看客", 0);
        machine("详情机");
        WawaBottomActivity b = sheet("详情机");
        assertTrue(shownTexts(b).containsAll(asList("抓娃娃", "娃娃详情", "最近抓中记录", "抓娃娃达人")));
        // Fragment 0 is the detail page. Its texts load after opening, hence the wait.
        View detail = b.getSupportFragmentManager().getFragments().get(0).getView();
        until(() -> texts(detail).containsAll(asList("皮卡丘", "高约25cm 毛绒公仔")));
        assertTrue(b.getSupportFragmentManager().getFragments().get(0) instanceof WawaDetailFragment);
        // The detail page's own catch strip holds two items for this prize.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.wawa_catch_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, blank(b, CatchRecordsFragment.class).getVisibility());
        ViewPager pager = b.findViewById(R.id.mViewpager);
        // Selecting page 2 without animation and idling lets the pager create that fragment before
        // blank searches for it.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(View.VISIBLE, blank(b, WawaDarenFragment.class).getVisibility());
        click(b.findViewById(R.id.back));
        assertTrue(b.isFinishing());
    }

    @Test
    public void recentCatchesOpenTheirVideoAndTheCatchersCard() {
        me("记录看客", 0);
        String mid = machine("记录机");
        String catcher = user("抓手丙", 0);
        String id = doll(catcher, mid, "1");
        st().find("dolls", "id", id).addProperty("video_url", "video_" + id + ".mp4");
        // The first doll has the flag "1" and a video. The second, with "0", must not be listed,
        // since the recent-catches page is awaited with exactly one row.
        doll(catcher, mid, "0");
        View row = row(page(sheet("记录机"), CatchRecordsFragment.class, 1), 0);
        assertTrue(texts(row).contains("抓手丙"));
        assertEquals(R.drawable.ico_female, icon(row.findViewById(R.id.gender)));
        assertEquals(catcher, tap(row.findViewById(R.id.headerImage), OtherUserCardActivity.class).getStringExtra("uid"));
        Intent play = tap(row.findViewById(R.id.video), WawaVideoViewActivity.class);
        String url = play.getStringExtra("videoUrl");
        // The URL must be absolute and end in the stored file name; the assertion message prints
        // it if the check fails.
        assertTrue(url, url.startsWith("http") && url.endsWith("video_" + id + ".mp4"));
        // The intent is actually started to check the player: the VideoView gets the same URL and
        // is playing once the screen is up.
        WawaVideoViewActivity v = start(play);
        VideoView video = v.findViewById(R.id.video_view);
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        click(v.findViewById(R.id.back));
        assertTrue(v.isFinishing());
    }

    @Test
    public void topCatchersAreRankedByCatches() {
        me("达人看客", 0);
        String mid = machine("达人机");
        String second = user("达人乙", 0);
        String first = user("达人甲", 0);
        // The second-ranked user is created first and catches once, and the first-ranked user
        // catches twice, so the order must follow catch counts, not creation order.
        doll(second, mid, "1");
        doll(first, mid, "1");
        doll(first, mid, "1");
        WawaBottomActivity b = sheet("达人机");
        ((ViewPager) b.findViewById(R.id.mViewpager)).setCurrentItem(2, false);
        idle();
        RecyclerView list = page(b, WawaDarenFragment.class, 2);
        assertTrue(texts(row(list, 0)).containsAll(asList("达人甲", "抓中2", "第1名")));
        assertTrue(texts(row(list, 1)).containsAll(asList("达人乙", "抓中1", "第2名")));
        assertEquals(first, tap(row(list, 0).findViewById(R.id.headerImage), OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void viewersListPagesToItsEnd() {
        String me = me("围观甲", 0);
        String mid = machine("围观多");
        doll(me, mid, "1");
        // Ten seeded viewers plus the current user make eleven, and the first page shows ten.
        for (int i = 0; i < 10; i++) row("watchers", "mid", mid, "uid", user("路人" + i, 0));
        OnLookersActivity o = open(room("围观多").findViewById(R.id.onlookermore), OnLookersActivity.class);
        assertTrue(shownTexts(o).contains("围观群众"));
        RecyclerView list = rows(o, R.id.mRecyclerView, 10);
        // The first load-more brings the eleventh row. The second finds nothing and shows the
        // no-more-data toast.
        loadMore(list);
        until(() -> list.getAdapter().getItemCount() == 11);
        loadMore(list);
        toast("没有更多数据了");
        // A 20000-tall layout lets row 10 be bound. That row is the current user, the only viewer
        // with a catch.
        lay(list, 1080, 20000);
        assertTrue(texts(row(list, 10)).containsAll(asList("围观甲", "共抓到1个娃娃")));
        assertEquals(me, tap(row(list, 10), OtherUserCardActivity.class).getStringExtra("uid"));
    }
}
