/*
 * Drives the give and delivery screens under Robolectric. Tests seed users, follows, dolls and
 * addresses, then check popups, toasts and the rows left in st(). Giving goes from My dolls
 * through the give picker and friends list to a confirm. Shipping goes from My dolls through the
 * delivery picker and ship screen to a confirm. The give picker is kept in picker and the delivery
 * picker in the base class's delivery field, so tests can check that both close. The pickers list
 * only dolls with post_status "2", so several tests change that field mid-flow to see a screen
 * refuse or reload.
 */
package com.lorleno.wawa2;

import android.app.Dialog;
import android.content.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.lorleno.R;
import com.lorleno.ui.wawa.*;
import com.lorleno.ui.wawa.address.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

/** Giving stored dolls to a friend, and shipping them to an address (postage, recharge, refusals). */
@RunWith(RobolectricTestRunner.class)
public class GiveDeliverTest extends DollsBase {
    /**
     * Set by givePicker and read later to tap its give button or to check that it finished.
     */
    private GiveWawaActivity picker;

    /** The give picker (My dolls → 赠送好友) listing n stored dolls. */
    private RecyclerView givePicker(int rows, int n) {
        // The picker's row count is the n stored dolls plus one header row, while myWawa waits for
        // the full doll count.
        picker = open(myWawa(rows).findViewById(R.id.wawa_give), GiveWawaActivity.class);
        return rows(picker, R.id.mRecyclerView, n + 1);
    }

    /** The friends to give the first stored doll to. */
    private MyGiveFriendsActivity friends(int friends) {
        // Ticks row 1, the newest stored doll, then polls the friends list, whose adapter may
        // still be null before the friends are loaded.
        tick(givePicker(1, 1), 1);
        MyGiveFriendsActivity f = open(picker.findViewById(R.id.wawa_give), MyGiveFriendsActivity.class);
        ListView list = f.findViewById(R.id.mListView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == friends);
        return f;
    }

    private static ListView friendRows(MyGiveFriendsActivity f) {
        // Lays the list out at 1080×1600 so getChildAt returns real rows.
        return lay((ListView) f.findViewById(R.id.mListView), 1080, 1600);
    }

    /**
     * Of three dolls, only the two with post_status "2" appear. With nothing ticked the give
     * button opens no screen. The ids are sent joined with # and compared as sets, because rows
     * run newest first.
     */
    @Test
    public void givePickerSendsTheTickedDolls() {
        String me = me("选赠甲", 0);
        String a = doll(me, "700001", "2"), b = doll(me, "700002", "2");
        doll(me, "700001", "0");
        RecyclerView list = givePicker(3, 2);
        assertTrue(shown(picker).contains("选择要送出的娃娃"));
        tap(picker.findViewById(R.id.wawa_give), null);
        tick(list, 1);
        assertEquals(R.drawable.dot_press, icon(row(list, 1).findViewById(R.id.checkImg)));
        tick(list, 2);
        Intent i = tap(picker.findViewById(R.id.wawa_give), MyGiveFriendsActivity.class);
        assertEquals(set(a, b), set(i.getStringExtra("goodsId").split("#")));
    }

    @Test
    public void aDollGoneWhileAwayClosesTheGiveButton() {
        String me = me("回选甲", 0);
        String d = doll(me, "700001", "2");
        tick(givePicker(1, 1), 1);
        st().find("dolls", "id", d).addProperty("post_status", "0");
        // last is cycled from pause through restart back to resume, and awaitAnswers lets the
        // reload finish, so rows finds only the header left.
        last.pause().stop().restart().start().resume();
        awaitAnswers();
        rows(picker, R.id.mRecyclerView, 1);
        tap(picker.findViewById(R.id.wawa_give), null);
    }

    /**
     * Only a two-way follow counts: 路人丙 is followed but does not follow back, so one friend row is
     * expected.
     */
    @Test
    public void friendsListShowsMutualFollowsOnly() {
        String me = me("好友甲", 0);
        doll(me, "700001", "2");
        friends(me, user("好友乙", 0));
        follow(me, user("路人丙", 0));
        MyGiveFriendsActivity f = friends(1);
        assertTrue(shown(f).contains("赠送好友"));
        assertTrue(texts(friendRows(f)).contains("好友乙"));
    }

    /**
     * The search ignores case: "ab" keeps 搜索Abc, and its colored span runs from 2 to 4, covering
     * "Ab" after the two-character prefix. Clearing the text brings both friends back.
     */
    @Test
    public void searchFiltersFriendsAndMarksTheMatch() {
        String me = me("搜索甲", 0);
        doll(me, "700001", "2");
        friends(me, user("搜索Abc", 0));
        friends(me, user("搜索Xyz", 0));
        MyGiveFriendsActivity f = friends(2);
        EditText search = f.findViewById(R.id.mSearchEditText);
        search.setText("ab");
        until(() -> ((ListView) f.findViewById(R.id.mListView)).getAdapter().getCount() == 1);
        TextView name = friendRows(f).getChildAt(0).findViewById(R.id.nickname);
        assertEquals("搜索Abc", name.getText().toString());
        ForegroundColorSpan[] marks = ((Spanned) name.getText()).getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(Arrays.asList(2, 4), Arrays.asList(((Spanned) name.getText()).getSpanStart(marks[0]), ((Spanned) name.getText()).getSpanEnd(marks[0])));
        search.setText("");
        until(() -> ((ListView) f.findViewById(R.id.mListView)).getAdapter().getCount() == 2);
    }

    /**
     * The first tap asks with the friend's name, and closedialog cancels. Confirming moves the
     * doll's uid to the friend, adds a gives row keyed by my_pid with tuid, and finishes both the
     * friends list and the picker.
     */
    @Test
    public void givingMovesTheDollToTheFriendAndClosesThePickers() {
        String me = me("送出甲", 0), friend = user("送出乙", 0);
        String d = doll(me, "700001", "2");
        friends(me, friend);
        MyGiveFriendsActivity f = friends(1);
        click(friendRows(f).getChildAt(0));
        assertTrue(asked("确定送给 @送出乙 吗？"));
        click(popup().findViewById(R.id.closedialog));
        assertNull(popup());
        click(friendRows(f).getChildAt(0));
        click(popup().findViewById(R.id.do_option));
        toast("赠送成功");
        assertTrue(f.isFinishing() && picker.isFinishing());
        assertEquals(friend, field("dolls", "id", d, "uid"));
        assertEquals(d, field("gives", "my_pid", d, "my_pid"));
        assertEquals(friend, field("gives", "my_pid", d, "tuid"));
    }

    /**
     * The doll stops being stored after the friends list is open. The confirmed give is then
     * answered without finishing the screen, and the doll keeps its owner.
     */
    @Test
    public void aDollGoneMeanwhileIsNotGiven() {
        String me = me("送空甲", 0), friend = user("送空乙", 0);
        String d = doll(me, "700001", "2");
        friends(me, friend);
        MyGiveFriendsActivity f = friends(1);
        st().find("dolls", "id", d).addProperty("post_status", "0");
        click(friendRows(f).getChildAt(0));
        click(popup().findViewById(R.id.do_option));
        awaitAnswers();
        assertFalse(f.isFinishing());
        assertEquals(me, field("dolls", "id", d, "uid"));
    }

    /**
     * The doll with post_status "1" is left out, so one doll row follows the header. Ticking twice
     * toggles dot_press back to wawa_unchecked, and with nothing ticked the button opens nothing.
     */
    @Test
    public void deliveryPickerTicksAndUnticksDolls() {
        String me = me("选发甲", 0);
        doll(me, "700001", "2");
        doll(me, "700002", "1");
        RecyclerView list = deliveryPicker(2, 1);
        assertTrue(shown(delivery).contains("两个及两个以上全国包邮"));
        assertTrue(texts(row(list, 1)).contains("皮卡丘"));
        tick(list, 1);
        assertEquals(R.drawable.dot_press, icon(row(list, 1).findViewById(R.id.checkImg)));
        tick(list, 1);
        assertEquals(R.drawable.wawa_unchecked, icon(row(list, 1).findViewById(R.id.checkImg)));
        tap(delivery.findViewById(R.id.wawa_delivery), null);
    }

    /**
     * As in the give picker, a doll that stops being stored while the screen is away drops out of
     * the reload. The button then no longer raises the postage question.
     */
    @Test
    public void aDollGoneWhileAwayClosesTheDeliveryButton() {
        String me = me("回发甲", 0);
        String d = doll(me, "700001", "2");
        tick(deliveryPicker(1, 1), 1);
        st().find("dolls", "id", d).addProperty("post_status", "0");
        last.pause().stop().restart().start().resume();
        awaitAnswers();
        rows(delivery, R.id.mRecyclerView, 1);
        click(delivery.findViewById(R.id.wawa_delivery));
        assertFalse(asked("两个娃娃才包邮，一个娃娃运费将由用户承担，确认发货吗？"));
    }

    /**
     * Row 1 holds b, the newer doll. With one doll ticked the postage question shows, and both
     * closedialog and tapping chosebody dismiss it. do_option then opens the ship screen with
     * goodId b. With two dolls ticked, the button goes straight to the ship screen with both ids.
     */
    @Test
    public void oneDollAsksToPayPostageAndTwoGoStraightOn() {
        String me = me("发货甲", 0);
        String a = doll(me, "700001", "2"), b = doll(me, "700002", "2");
        RecyclerView list = deliveryPicker(2, 2);
        tick(list, 1);
        View button = delivery.findViewById(R.id.wawa_delivery);
        click(button);
        assertTrue(asked("两个娃娃才包邮，一个娃娃运费将由用户承担，确认发货吗？"));
        click(popup().findViewById(R.id.closedialog));
        assertNull(popup());
        click(button);
        click(popup().findViewById(R.id.chosebody));
        assertNull(popup());
        click(button);
        assertEquals(b, tap(popup().findViewById(R.id.do_option), ReceiveAddressActivity.class).getStringExtra("goodId"));
        tick(list, 2);
        Intent i = tap(button, ReceiveAddressActivity.class);
        assertEquals(set(a, b), set(i.getStringExtra("goodId").split("#")));
    }

    /**
     * Twenty dolls give a picker of 21 rows. Scrolling 3000 pixels takes row 1 off screen, yet the
     * earlier tick still counts as one doll, so the postage question shows. The user's 10 gold
     * covers the 10金币 postage, so shipping succeeds and closes the picker.
     */
    @Test
    public void oneDollTickedBeforeScrollingAsksForPostageAndShippingClosesThePicker() {
        String me = me("滚动甲", 10);
        address(me, "滚动收件人", "广东", 1);
        for (int i = 0; i < 20; i++) doll(me, "700001", "2");
        RecyclerView list = deliveryPicker(20, 20);
        tick(list, 1);
        list.scrollBy(0, 3000);
        click(delivery.findViewById(R.id.wawa_delivery));
        assertTrue(asked("两个娃娃才包邮，一个娃娃运费将由用户承担，确认发货吗？"));
        ReceiveAddressActivity r = open(popup().findViewById(R.id.do_option), ReceiveAddressActivity.class);
        rows(r, R.id.receive_recyclerView, 1);
        click(r.findViewById(R.id.receive_btn));
        click(popup().findViewById(R.id.do_option));
        toast("发货成功");
        assertTrue(delivery.isFinishing());
    }

    /**
     * Of two addresses, the one with type 1 is shown even though it was stored second. Both dolls
     * are listed, and the postage line is hidden for two dolls.
     */
    @Test
    public void shipScreenShowsTheDefaultAddressAndTheDolls() {
        String me = me("收货详甲", 0);
        address(me, "旧地址", "北京", 0);
        address(me, "收件人甲", "广东", 1);
        doll(me, "700001", "2");
        doll(me, "700002", "2");
        ReceiveAddressActivity r = ship(2, 2);
        assertTrue(shown(r).contains("收货详情"));
        assertTrue(shown(r).contains("收件人甲 13900000000|广东—某市—某区—某路1号"));
        assertTrue(texts(r.findViewById(R.id.receive_recyclerView)).containsAll(Arrays.asList("皮卡丘", "小黄鸭")));
        assertEquals(View.GONE, r.findViewById(R.id.receive_postage).getVisibility());
    }

    /**
     * Without an address the ship button asks nothing and the address row opens the editor. After
     * saving, giveBack returns the editor's result and the ship screen reloads to show the new
     * phone.
     */
    @Test
    public void withoutAddressTheRowOpensTheEditorAndTheNewAddressShows() {
        String me = me("无址甲", 0);
        doll(me, "700001", "2");
        doll(me, "700002", "2");
        ReceiveAddressActivity r = ship(2, 2);
        assertTrue(shown(r).contains("请添加收货地址"));
        click(r.findViewById(R.id.receive_btn));
        assertFalse(asked("确定发货吗？"));
        Intent e = tap(r.findViewById(R.id.goods_address), EditAddressActivity.class);
        EditAddressActivity edit = start(e);
        AddressTest.fill(edit, "新收件人", "13911112222", "新路2号");
        click(edit.findViewById(R.id.click_finish));
        toast("新增地址成功");
        giveBack(edit, r, e);
        until(() -> shown(r).contains("新收件人 13911112222"));
    }

    /**
     * Two dolls ship without postage. Both turn to post_status "0", fee_count stays 7, and a posts
     * row records doll a under this user.
     */
    @Test
    public void shippingMarksTheDollsAndClosesThePickers() {
        String me = me("发出甲", 7);
        address(me, "发出收件人", "广东", 1);
        String a = doll(me, "700001", "2"), b = doll(me, "700002", "2");
        ReceiveAddressActivity r = ship(2, 2);
        click(r.findViewById(R.id.receive_btn));
        assertTrue(asked("确定发货吗？"));
        click(popup().findViewById(R.id.do_option));
        toast("发货成功");
        assertTrue(r.isFinishing() && delivery.isFinishing());
        assertEquals(Arrays.asList("0", "0", "7"), Arrays.asList(field("dolls", "id", a, "post_status"),
                field("dolls", "id", b, "post_status"), field("users", "uid", me, "fee_count")));
        assertEquals(me, field("posts", "my_pid", a, "uid"));
    }

    /**
     * One doll costs 10金币. With only 5 gold, the confirm raises the recharge dialog, whose
     * positive button opens PayActivity while the doll stays at "2". Raising fee_count to 15 lets
     * the same doll ship, leaving 15 − 10 = 5.
     */
    @Test
    public void oneDollCostsPostageAndShortGoldOffersRecharge() {
        String me = me("邮费甲", 5);
        address(me, "邮费收件人", "广东", 1);
        String d = doll(me, "700001", "2");
        ReceiveAddressActivity r = ship(1, 1);
        assertEquals("10金币", ((TextView) r.findViewById(R.id.postage_money)).getText().toString());
        click(r.findViewById(R.id.receive_btn));
        click(popup().findViewById(R.id.do_option));
        until(() -> dialog() != null && dialog().isShowing());
        assertEquals("余额不足以扣除邮费，是否进行充值", message(dialog()));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        next(PayActivity.class);
        assertEquals("2", field("dolls", "id", d, "post_status"));
        st().find("users", "uid", me).addProperty("fee_count", "15");
        click(r.findViewById(R.id.receive_btn));
        click(popup().findViewById(R.id.do_option));
        toast("发货成功");
        assertEquals(Arrays.asList("0", "5"), Arrays.asList(field("dolls", "id", d, "post_status"), field("users", "uid", me, "fee_count")));
    }

    /**
     * Reads a dialog's body text from its android.R.id.message view.
     */
    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * An address in 新疆 is turned away by a dialog before any confirm popup appears, and no doll
     * changes.
     */
    @Test
    public void farRegionsAreRefusedBeforeAsking() {
        String me = me("边远甲", 0);
        address(me, "边远收件人", "新疆", 1);
        String d = doll(me, "700001", "2");
        doll(me, "700002", "2");
        ReceiveAddressActivity r = ship(2, 2);
        click(r.findViewById(R.id.receive_btn));
        assertEquals("所选地区暂不支持发货，请重新选择发货地址", message(dialog()));
        assertFalse(asked("确定发货吗？"));
        assertEquals("2", field("dolls", "id", d, "post_status"));
    }

    /**
     * A doll set to post_status "0" after the ship screen opened makes the confirmed shipment fail
     * with the mismatch toast, and the ship screen stays open.
     */
    @Test
    public void aDollGoneMeanwhileIsRefused() {
        String me = me("不符甲", 0);
        address(me, "不符收件人", "广东", 1);
        String d = doll(me, "700001", "2");
        doll(me, "700002", "2");
        ReceiveAddressActivity r = ship(2, 2);
        st().find("dolls", "id", d).addProperty("post_status", "0");
        click(r.findViewById(R.id.receive_btn));
        click(popup().findViewById(R.id.do_option));
        toast("提交的娃娃数据与用户信息不匹配，请重新选择");
        assertFalse(r.isFinishing());
    }
}
