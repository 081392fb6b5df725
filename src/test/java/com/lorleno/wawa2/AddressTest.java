/*
 * Drives the address screens under Robolectric, seeding users, dolls and addresses through the
 * base-class helpers and then reading stored fields back from st() to check what each screen sent.
 * Tests reach the screens by one of two routes. choose goes from My dolls through the delivery
 * picker and ship screen to the chooser, while manage goes from Mine through settings to the
 * manager. fill drives the editor and its region picker, and GiveDeliverTest calls it as well. The
 * ship and chooser fields keep what choose opened, so giveBack can return a chooser result to the
 * ship screen.
 */
package com.lorleno.wawa2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.lorleno.R;
import com.lorleno.ui.mine.SettingActivity;
import com.lorleno.ui.wawa.address.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The address book: choosing one on the ship screen, the editor with its region picker, managing addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends DollsBase {
    /**
     * Set by choose: the ship screen the chooser was opened from, which giveBack hands the
     * chooser's result to.
     */
    private ReceiveAddressActivity ship;
    /**
     * The intent choose tapped out of the ship screen, kept so giveBack can answer that exact
     * request.
     */
    private Intent chooser;

    /** The chooser opened from the ship screen of two stored dolls of me. */
    private ChooseAddressActivity choose(String me, int addresses) {
        // Two stored dolls (post_status "2") let ship(2, 2) tick both, so the one-doll postage
        // popup that ship() clicks through only when ship is 1 is never raised.
        doll(me, "700001", "2");
        doll(me, "700002", "2");
        ship = ship(2, 2);
        // Waits for the phone 13900000000 that address() gives every row, so each caller stores an
        // address before calling choose, or this wait cannot succeed.
        until(() -> shown(ship).contains("13900000000"));
        // tap yields an intent rather than a live screen; start builds the chooser from it, and
        // rows then waits until the list holds the expected number of addresses.
        chooser = tap(ship.findViewById(R.id.goods_address), ChooseAddressActivity.class);
        ChooseAddressActivity c = start(chooser);
        rows(c, R.id.choose_address, addresses);
        return c;
    }

    /** Fills the editor's fields, the region through its picker (广东省 广州市 越秀区 北京街道). */
    static void fill(EditAddressActivity e, String name, String phone, String detail) {
        ((EditText) e.findViewById(R.id.edit_name)).setText(name);
        ((EditText) e.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) e.findViewById(R.id.edit_detail)).setText(detail);
        click(e.findViewById(R.id.choose));
        ListView regions = find(dialog().getWindow().getDecorView(), ListView.class);
        // The ListView found once is clicked four times, one pick per level: index 1 first, then 0
        // three times, with idle running queued work in between. Later checks show the result as
        // province 广东省, city 广州市, and 越秀区北京街道 for the last two levels together.
        for (int pick : new int[]{1, 0, 0, 0}) {
            regions.performItemClick(null, pick, pick);
            idle();
        }
    }

    /**
     * The type 1 row gets the [默认地址] prefix before its region, region parts are joined with —, and
     * the type 0 row shows no mark.
     */
    @Test
    public void chooserListsAddressesWithTheDefaultMarked() {
        String me = me("选址甲", 0);
        address(me, "默认人", "广东", 1);
        address(me, "备用人", "北京", 0);
        ChooseAddressActivity c = choose(me, 2);
        RecyclerView list = c.findViewById(R.id.choose_address);
        assertTrue(shown(c).contains("选择收货地址"));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("默认人 13900000000", "[默认地址]  广东—某市—某区—某路1号")));
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("备用人 13900000000", "北京—某市—某区—某路1号")));
    }

    /**
     * Tapping row 1 sets result code 1. Once giveBack delivers it, the ship screen shows that
     * address, and confirming the shipment stores its id as aid on this user's posts row.
     */
    @Test
    public void pickedAddressIsShownAndShippedTo() {
        String me = me("选址乙", 0);
        address(me, "默认人", "广东", 1);
        String other = address(me, "备用人", "北京", 0);
        ChooseAddressActivity c = choose(me, 2);
        click(row(c.findViewById(R.id.choose_address), 1));
        assertEquals(1, shadowOf(c).getResultCode());
        giveBack(c, ship, chooser);
        assertTrue(shown(ship).contains("备用人 13900000000|北京—某市—某区—某路1号"));
        click(ship.findViewById(R.id.receive_btn));
        click(popup().findViewById(R.id.do_option));
        toast("发货成功");
        assertEquals(other, field("posts", "uid", me, "aid"));
    }

    /**
     * The store changes behind the open chooser: a new default is added and the old one is set to
     * 0. Leaving with back makes no pick, so the ship screen can only show 新默认 if it loads the
     * address again.
     */
    @Test
    public void chooserBackMakesTheShipScreenReload() {
        String me = me("选址丙", 0);
        String old = address(me, "旧默认", "广东", 1);
        ChooseAddressActivity c = choose(me, 1);
        address(me, "新默认", "北京", 1);
        st().find("addresses", "id", old).addProperty("type", 0);
        click(c.findViewById(R.id.back));
        giveBack(c, ship, chooser);
        until(() -> shown(ship).contains("新默认 13900000000"));
    }

    /**
     * The id travels as an int extra, so + "" turns it into a string to compare with the stored
     * id. Editing hides the default switch, and saving answers result code 2 and rewrites nickname
     * in the store.
     */
    @Test
    public void chooserEditOpensTheFilledEditorThatSavesTheChange() {
        String me = me("改址甲", 0);
        String id = address(me, "改前", "广东", 1);
        ChooseAddressActivity c = choose(me, 1);
        EditAddressActivity e = open(row(c.findViewById(R.id.choose_address), 0).findViewById(R.id.choose_editor), EditAddressActivity.class);
        assertEquals(id, e.getIntent().getIntExtra("id", 0) + "");
        assertTrue(texts(e.getWindow().getDecorView()).containsAll(Arrays.asList("编辑收货地址", "保存", "改前", "13900000000", "广东—某市—某区", "某路1号")));
        assertEquals(View.GONE, e.findViewById(R.id.edit_default).getVisibility());
        ((EditText) e.findViewById(R.id.edit_name)).setText("改后");
        click(e.findViewById(R.id.click_finish));
        toast("修改地址成功");
        assertEquals(2, shadowOf(e).getResultCode());
        assertEquals("改后", field("addresses", "id", id, "nickname"));
    }

    /**
     * An editor for a new address shows the default switch and starts with an empty name field.
     */
    @Test
    public void chooserNewOpensAnEmptyEditor() {
        String me = me("新址甲", 0);
        address(me, "已有", "广东", 1);
        EditAddressActivity e = open(choose(me, 1).findViewById(R.id.new_address), EditAddressActivity.class);
        assertEquals(View.VISIBLE, e.findViewById(R.id.edit_default).getVisibility());
        assertEquals("", ((TextView) e.findViewById(R.id.edit_name)).getText().toString());
    }

    /**
     * With no address stored, the ship screen's address row opens the editor directly instead of
     * the chooser, and the default switch starts checked.
     */
    @Test
    public void aFirstAddressStartsAsTheDefault() {
        String me = me("首址甲", 0);
        doll(me, "700001", "2");
        doll(me, "700002", "2");
        EditAddressActivity e = open(ship(2, 2).findViewById(R.id.goods_address), EditAddressActivity.class);
        assertTrue(((Switch) e.findViewById(R.id.edit_switch)).isChecked());
    }

    /** The address manager: Mine tab → 设置 → 收货地址, with n rows. */
    private static ManageAddressActivity manage(int n) {
        SettingActivity s = open(mine().findViewById(R.id.setting), SettingActivity.class);
        ManageAddressActivity m = open(s.findViewById(R.id.delivery_address_setting), ManageAddressActivity.class);
        rows(m, R.id.manage_address, n);
        return m;
    }

    /**
     * Saving a new default stores a row whose text contains the picked region parts, the phone and
     * a numeric type of 1, and the earlier default is read back as "0". until waits because the
     * row may appear only after the editor has begun finishing.
     */
    @Test
    public void newDefaultAddressIsSavedAndTakesTheDefaultOver() {
        String me = me("新址乙", 0);
        String old = address(me, "旧址", "北京", 1);
        EditAddressActivity e = open(manage(1).findViewById(R.id.manage_newAddress), EditAddressActivity.class);
        fill(e, "新址人", "13955556666", "新路9号");
        ((Switch) e.findViewById(R.id.edit_switch)).setChecked(true);
        click(e.findViewById(R.id.click_finish));
        toast("新增地址成功");
        assertTrue(e.isFinishing());
        until(() -> st().find("addresses", "nickname", "新址人") != null);
        String saved = st().find("addresses", "nickname", "新址人").toString();
        for (String v : new String[]{"广东省", "广州市", "越秀区北京街道", "13955556666", "\"type\":1"}) assertTrue(saved.contains(v));
        assertEquals("0", field("addresses", "id", old, "type"));
    }

    /**
     * Holding the lock on st() keeps the save unanswered, so inside the block the editor must
     * still be open. Once the lock is released, the editor finishes with result code 2 and the row
     * exists.
     */
    @Test
    public void editorClosesOnlyWhenTheSaveIsAnswered() {
        me("待存甲", 0);
        EditAddressActivity e = open(manage(0).findViewById(R.id.manage_newAddress), EditAddressActivity.class);
        fill(e, "待存人", "13977778888", "待路3号");
        synchronized (st()) { // the stand-in answers nothing meanwhile
            click(e.findViewById(R.id.click_finish));
            assertFalse(e.isFinishing());
        }
        until(e::isFinishing);
        assertEquals(2, shadowOf(e).getResultCode());
        assertNotNull(st().find("addresses", "nickname", "待存人"));
    }

    /**
     * An untouched form is refused first. Then 1391111222, which has ten digits, fails the phone
     * check, the editor stays open and nothing is stored.
     */
    @Test
    public void editorRefusesBlankFieldsAndShortPhones() {
        me("错址甲", 0);
        EditAddressActivity e = open(manage(0).findViewById(R.id.manage_newAddress), EditAddressActivity.class);
        click(e.findViewById(R.id.click_finish));
        toast("请完善相关信息后保存");
        fill(e, "错址人", "1391111222", "错路1号");
        click(e.findViewById(R.id.click_finish));
        toast("手机号填写有误");
        assertFalse(e.isFinishing());
        assertNull(st().find("addresses", "nickname", "错址人"));
    }

    /**
     * With blank text fields fill only works the picker. The four picks show as 广东省—广州市—越秀区北京街道,
     * and the dialog is closed after the last one.
     */
    @Test
    public void regionPickerFillsTheRegion() {
        me("地区甲", 0);
        EditAddressActivity e = open(manage(0).findViewById(R.id.manage_newAddress), EditAddressActivity.class);
        fill(e, "", "", "");
        assertEquals("广东省—广州市—越秀区北京街道", ((TextView) e.findViewById(R.id.choose_location)).getText().toString());
        assertFalse(dialog().isShowing());
    }

    /**
     * The default row shows 默认地址 with the checked drawable, and the other row offers 设为默认地址 with
     * dot_big.
     */
    @Test
    public void managerListsAddressesWithTheirDefaultMark() {
        String me = me("管址甲", 0);
        address(me, "管默认", "广东", 1);
        address(me, "管备用", "北京", 0);
        ManageAddressActivity m = manage(2);
        RecyclerView list = m.findViewById(R.id.manage_address);
        assertTrue(shown(m).contains("管理收货地址"));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("管默认 13900000000", "广东—某市—某区—某路1号", "默认地址")));
        assertEquals(R.drawable.checked, icon(row(list, 0).findViewById(R.id.default_dot)));
        assertTrue(texts(row(list, 1)).contains("设为默认地址"));
        assertEquals(R.drawable.dot_big, icon(row(list, 1).findViewById(R.id.default_dot)));
    }

    /**
     * Tapping 设为默认地址 on row 1 swaps the marks on screen, and lay forces a layout so the rebound
     * rows can be read. until then waits for the store, where b becomes "1" while a reads "0".
     */
    @Test
    public void managerDefaultIsMarkedAndSentWhenTapped() {
        String me = me("管址乙", 0);
        String a = address(me, "甲址", "广东", 1), b = address(me, "乙址", "北京", 0);
        ManageAddressActivity m = manage(2);
        RecyclerView list = m.findViewById(R.id.manage_address);
        click(row(list, 1).findViewById(R.id.manage_default));
        lay(list, 1080, 1600);
        assertTrue(texts(row(list, 1)).contains("默认地址"));
        assertTrue(texts(row(list, 0)).contains("设为默认地址"));
        until(() -> "1".equals(field("addresses", "id", b, "type")));
        assertEquals("0", field("addresses", "id", a, "type"));
    }

    /**
     * The address is removed from the store under the lock while the manager still lists it.
     * Tapping its default then fails, the manager shows the 地址不存在 toast and reloads to the single
     * row the store still has.
     */
    @Test
    public void aRefusedDefaultShowsTheServersListAgain() {
        String me = me("管址己", 0);
        address(me, "留默认", "广东", 1);
        String gone = address(me, "已删址", "北京", 0);
        ManageAddressActivity m = manage(2);
        synchronized (st()) {
            st().table("addresses").remove(st().find("addresses", "id", gone));
        }
        click(row(m.findViewById(R.id.manage_address), 1).findViewById(R.id.manage_default));
        RecyclerView list = rows(m, R.id.manage_address, 1);
        toast("地址不存在");
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("留默认 13900000000", "默认地址")));
    }

    /**
     * The first delete asks, and closedialog cancels with nothing removed. The second delete is
     * confirmed, which leaves one row in the list and removes the address from the store.
     */
    @Test
    public void managerDeleteAsksThenRemoves() {
        String me = me("管址丙", 0);
        address(me, "留址", "广东", 1);
        String gone = address(me, "删址", "北京", 0);
        ManageAddressActivity m = manage(2);
        View delete = row(m.findViewById(R.id.manage_address), 1).findViewById(R.id.manage_delete);
        click(delete);
        assertTrue(asked("确定删除吗？"));
        click(popup().findViewById(R.id.closedialog));
        assertNull(popup());
        click(delete);
        click(popup().findViewById(R.id.do_option));
        toast("删除地址成功");
        RecyclerView list = rows(m, R.id.manage_address, 1);
        assertTrue(texts(list).contains("留址 13900000000"));
        assertNull(st().find("addresses", "id", gone));
    }

    /**
     * The edit intent carries the row's id as an int extra and each address field as a string
     * extra.
     */
    @Test
    public void managerEditOpensTheEditorWithTheRow() {
        String me = me("管址丁", 0);
        String id = address(me, "编址", "广东", 1);
        Intent i = tap(row(manage(1).findViewById(R.id.manage_address), 0).findViewById(R.id.manage_edit), EditAddressActivity.class);
        assertEquals(id, i.getIntExtra("id", 0) + "");
        assertEquals("编址 13900000000 广东 某市 某区 某路1号", String.join(" ", i.getStringExtra("name"), i.getStringExtra("phone"),
                i.getStringExtra("province"), i.getStringExtra("city"), i.getStringExtra("area"), i.getStringExtra("detail")));
    }

    /**
     * A new-address intent carries no name extra, and back finishes the manager.
     */
    @Test
    public void managerNewOpensAnEmptyEditorAndBackLeaves() {
        me("管址戊", 0);
        ManageAddressActivity m = manage(0);
        assertNull(tap(m.findViewById(R.id.manage_newAddress), EditAddressActivity.class).getStringExtra("name"));
        click(m.findViewById(R.id.back));
        assertTrue(m.isFinishing());
    }
}
