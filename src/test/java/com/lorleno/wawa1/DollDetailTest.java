/*
 * Drives the app through Robolectric from the Mine tab into the doll screens and checks what they
 * show and which screens they launch. Each test first seeds a user and a caught doll, then reads
 * texts, views and the extras of started intents. myDolls and detail build the navigation chain
 * used by the first two tests: main screen, Mine tab, doll list, then the list's first row. The
 * third test goes from the doll list's header into the records pager and reads the first page's
 * list straight from its fragment.
 */
package com.lorleno.wawa1;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.wawa.MyGiveFriendsActivity;
import com.lorleno.ui.wawa.MyWawaActivity;
import com.lorleno.ui.wawa.RecordWawaDetailActivity;
import com.lorleno.ui.wawa.WawaDetailActivity;
import com.lorleno.ui.wawa.WawaRecordActivity;
import com.lorleno.ui.wawa.WawaVideoViewActivity;
import com.lorleno.ui.wawa.address.ReceiveAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A caught doll's detail (from My dolls) and the prize detail of the records screen. */
@RunWith(RobolectricTestRunner.class)
public class DollDetailTest extends Claw {

    /** Mine tab → 我的娃娃, showing n dolls. */
    private static MyWawaActivity myDolls(int n) {
        // A fresh MainActivity is built on every call, so navigation always starts from the launch
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu4));
        MyWawaActivity a = open(main.findViewById(R.id.myWawa), MyWawaActivity.class);
        // n must equal the number of dolls the caller seeded, because rows is called with that
        // exact count before the list is used.
        rows(a, R.id.mRecyclerView, n);
        return a;
    }

    private static WawaDetailActivity detail() {
        // Only one doll is seeded, so row 0 is that doll. The detail screen fills in after it
        // opens, so the test waits for the prize name.
        WawaDetailActivity d = open(row(myDolls(1).findViewById(R.id.mRecyclerView), 0), WawaDetailActivity.class);
        until(() -> shownTexts(d).contains("皮卡丘"));
        return d;
    }

    @Test
    public void myStoredDollShowsItsVideoAndOffersShareGiftAndDelivery() {
        String me = me("详情主", 0);
        String id = doll(me, "600001", "1");
        // Gives the seeded doll record a video_url, which the strip's first item must expose as a
        // play control.
        st().find("dolls", "id", id).addProperty("video_url", "video_" + id + ".mp4");
        WawaDetailActivity d = detail();
        assertTrue(shownTexts(d).containsAll(asList("娃娃详情", "分享", "高约25cm 毛绒公仔", "20金币", "寄存中")));
        RecyclerView strip = rows(d, R.id.wawa_details_recycler, 3);
        View play = row(strip, 0).findViewById(R.id.wawa_details_play);
        // Only strip item 0 shows the play control; item 1 of the same strip hides it.
        assertEquals(asList(View.VISIBLE, View.GONE),
                asList(play.getVisibility(), row(strip, 1).findViewById(R.id.wawa_details_play).getVisibility()));
        // Only the suffix is compared, so any base put in front of the stored file name does not
        // matter.
        assertTrue(tap(play, WawaVideoViewActivity.class).getStringExtra("videoUrl").endsWith("video_" + id + ".mp4"));
        // On this screen click_finish opens the share popup instead of finishing, as the
        // wechat_share lookup requires.
        click(d.findViewById(R.id.click_finish));
        popupWith(R.id.wechat_share);
        // The gift screen gets the doll id as goodsId, while the delivery path below passes it as
        // goodId; the two extra keys differ.
        assertEquals(id, tap(d.findViewById(R.id.wawa_details_give), MyGiveFriendsActivity.class).getStringExtra("goodsId"));
        click(d.findViewById(R.id.wawa_details_delivery));
        // Delivery does not go straight to the address screen. A confirm dialog about shipping a
        // single doll comes first, and its do_option button continues.
        View ask = popupWith(R.id.do_option);
        assertTrue(texts(ask).contains("两个娃娃才包邮，一个娃娃运费将由用户承担，确认发货吗？"));
        assertEquals(id, tap(ask.findViewById(R.id.do_option), ReceiveAddressActivity.class).getStringExtra("goodId"));
    }

    @Test
    public void anAppliedDollOffersNoActions() {
        String me = me("详情次", 0);
        // post_status 0 on the record makes the screen show 已申请 and hide the action buttons.
        st().find("dolls", "id", doll(me, "600001", "1")).addProperty("post_status", "0");
        WawaDetailActivity d = detail();
        assertTrue(shownTexts(d).contains("已申请"));
        assertEquals(View.GONE, d.findViewById(R.id.wawa_details_btn).getVisibility());
        assertEquals(2, rows(d, R.id.wawa_details_recycler, 2).getAdapter().getItemCount());
    }

    @Test
    public void recordsTabsOpenThePrizeDetail() {
        doll(me("记录主", 0), "600001", "1");
        // On the doll list, click_finish is the header button that leads to the records screen.
        WawaRecordActivity r = open(myDolls(1).findViewById(R.id.click_finish), WawaRecordActivity.class);
        assertTrue(shownTexts(r).containsAll(asList("记录", "抓取记录", "赠送记录", "收货记录")));
        ViewPager pager = r.findViewById(R.id.mViewpager);
        // The pager adapter returns page 0's fragment, whose view must already exist, so the list
        // is taken from it directly.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.mRecyclerView);
        // The records list fills after opening, and the adapter can still be null at first, hence
        // the null check before counting.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list is laid out at 1080 by 2000 before row 0 is taken, since it was never sized
        // through rows.
        RecordWawaDetailActivity d = open(row(lay(list, 1080, 2000), 0), RecordWawaDetailActivity.class);
        until(() -> shownTexts(d).containsAll(asList("娃娃详情", "皮卡丘", "高约25cm 毛绒公仔", "20金币")));
        assertEquals(2, rows(d, R.id.record_details_recycler, 2).getAdapter().getItemCount());
        // Back on the records screen finishes it.
        click(r.findViewById(R.id.back));
        assertTrue(r.isFinishing());
    }
}
