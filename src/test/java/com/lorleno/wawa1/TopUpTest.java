/*
 * Tests gold top-up and the bills list, both reached from the Mine tab: amount buttons and the
 * payment-method sheet, the minimum own amount, order creation for WeChat and Alipay, and the
 * confirmation that comes back through WXPayEntryActivity. A WeChat payment is credited only after
 * the stored order is marked paid and an answer reaches WXPayEntryActivity through the WeChat
 * SDK's own send call; the balance and a 充值 bill then change. Bills are seeded directly with bill
 * and checked for order, sign, paging and deletion through a confirm popup.
 */
package com.lorleno.wawa1;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.wawa.AccountActivity;
import com.lorleno.ui.wawa.PayActivity;
import com.lorleno.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Gold top-up (PayActivity, from the Mine tab's gold row) and the bills (AccountActivity). */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest extends Claw {

    private static PayActivity pay() {
        // A fresh MainActivity per call, followed through the Mine tab's gold row to PayActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu4));
        return open(main.findViewById(R.id.myMoney), PayActivity.class);
    }

    /** Picks an amount button, confirms and pays by the chosen method (0 WeChat, else Alipay). */
    private static void pay(PayActivity p, int amount, boolean alipay) {
        // amount is a button view id such as R.id.gradeThree, not a sum of money.
        click(p.findViewById(amount));
        click(p.findViewById(R.id.confirm));
        View sheet = popupWith(R.id.mChoiceRadioGroup);
        // Without the aliPay click the sheet's default method is used, which the WeChat test sees
        // stored as pay_type 0.
        if (alipay) click(sheet.findViewById(R.id.aliPay));
        click(sheet.findViewById(R.id.pay));
    }

    private static void bill(String uid, String info, int type, int number) {
        // number is stored as a string, and type 1 is listed with a plus sign and type 0 with a
        // minus, as the bills test checks.
        row("fee_msgs", "id", st().nextId("fee_msgs", "id"), "uid", uid, "info", info, "type", type,
                "number", String.valueOf(number), "time", System.currentTimeMillis());
    }

    @Test
    public void headerShowsMyGoldAndAnAmountOpensTheMethodSheet() {
        me("充值甲", 35);
        PayActivity p = pay();
        // The header fills after loading with the user's name and a balance of 35.
        until(() -> shownTexts(p).containsAll(asList("充值", "账单", "充值甲", "娃娃币:35")));
        // gradeTwo is the amount that shows as ￥20 in the method sheet.
        click(p.findViewById(R.id.gradeTwo));
        click(p.findViewById(R.id.confirm));
        View sheet = popupWith(R.id.mChoiceRadioGroup);
        assertTrue(texts(sheet).containsAll(asList("￥20", "微信支付", "支付宝支付")));
        click(sheet.findViewById(R.id.close));
        assertNull(popup());
        tap(p.findViewById(R.id.click_finish), AccountActivity.class);
    }

    @Test
    public void ownAmountMustBeAtLeastTen() {
        me("充值乙", 0);
        PayActivity p = pay();
        click(p.findViewById(R.id.selfDefineMoney));
        EditText amount = p.findViewById(R.id.mEditText);
        // An empty field and the value 5 each give their own toast, and neither opens the sheet.
        // 0030 is accepted and shown as ￥30.
        click(p.findViewById(R.id.confirm));
        toast("请输入有效金额");
        amount.setText("5");
        click(p.findViewById(R.id.confirm));
        toast("亲，要充值大于10元的整金额数哦!");
        assertNull(popup());
        amount.setText("0030");
        click(p.findViewById(R.id.confirm));
        assertTrue(texts(popupWith(R.id.mChoiceRadioGroup)).contains("￥30"));
    }

    /** WeChat's answer to a payment, sent to the app's WXPayEntryActivity as WeChat sends it. */
    private static WXPayEntryActivity weChatAnswers(PayActivity p) {
        Bundle answer = new Bundle();
        // A default PayResp is written into the bundle that becomes the answer's payload.
        new PayResp().toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Target package and class aim the SDK's send at the app's own entry activity. next then
        // picks up the started intent, and start runs it.
        args.targetPkgName = "com.lorleno";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        MMessageActV2.send(p, args);
        return start(next(WXPayEntryActivity.class));
    }

    @Test
    public void weChatOrderIsConfirmedWhenWeChatAnswers() {
        String me = me("充值丙", 5);
        PayActivity p = pay();
        pay(p, R.id.gradeThree, false);
        // The order is stored asynchronously after the pay press. gradeThree gives money 50, and
        // WeChat gives pay_type 0.
        until(() -> rows("orders", "uid", me).size() == 1);
        JsonObject order = rows("orders", "uid", me).get(0);
        assertEquals(asList("50", "0"), asList(order.get("money").getAsString(), order.get("pay_type").getAsString()));
        settle();
        // Before any answer arrives, the pay screen stays open.
        assertFalse(p.isFinishing());
        // Marking the stored order paid before the answer is what lets confirmation succeed:
        // balance 5 plus 50 gives 55, and one 充值 bill of 50 appears.
        order.addProperty("paid", true);
        WXPayEntryActivity answered = weChatAnswers(p);
        // (pay screens of earlier tests, never destroyed, still listen and toast their own orders)
        until(() -> ShadowToast.showedToast("支付成功"));
        // After success, both the entry activity and the pay screen finish.
        assertTrue(answered.isFinishing() && p.isFinishing());
        assertEquals("55", field("users", "uid", me, "fee_count"));
        List<JsonObject> bills = rows("fee_msgs", "uid", me);
        assertEquals(asList(1, "充值", "50"), asList(bills.size(), bills.get(0).get("info").getAsString(), bills.get(0).get("number").getAsString()));
    }

    @Test
    public void alipayOrderStaysUnpaid() {
        String me = me("充值丁", 0);
        PayActivity p = pay();
        pay(p, R.id.gradeOne, true);
        // The Alipay path ends with the unpaid toast. The order keeps pay_type 1 and paid false,
        // and the balance stays 0.
        toast("订单未支付");
        JsonObject order = rows("orders", "uid", me).get(0);
        assertEquals(asList("1", false, "0"), asList(order.get("pay_type").getAsString(),
                order.get("paid").getAsBoolean(), field("users", "uid", me, "fee_count")));
        assertFalse(p.isFinishing());
    }

    @Test
    public void alipayStaysChosenWhenTheScreenResumesBeforeTheOrderArrives() {
        String me = me("充值戊", 0);
        PayActivity p = pay();
        click(p.findViewById(R.id.gradeOne));
        click(p.findViewById(R.id.confirm));
        View sheet = popupWith(R.id.mChoiceRadioGroup);
        click(sheet.findViewById(R.id.aliPay));
        // Pausing between choosing Alipay and pressing pay, then resuming, must not reset the
        // choice; the order still records pay_type 1.
        last.pause();
        sheet.findViewById(R.id.pay).performClick();
        last.resume();
        toast("订单未支付");
        assertEquals("1", rows("orders", "uid", me).get(0).get("pay_type").getAsString());
    }

    @Test
    public void billsShowDebitsAndCreditsPageByPage() {
        String me = me("账单甲", 0);
        // Eleven debits and then one credit: the credit is listed first, the first page holds ten
        // rows, and load-more brings all twelve.
        for (int i = 0; i < 11; i++) bill(me, "抓娃娃消耗金币", 0, 10);
        bill(me, "充值", 1, 50);
        AccountActivity a = open(pay().findViewById(R.id.click_finish), AccountActivity.class);
        assertTrue(shownTexts(a).contains("账单"));
        RecyclerView list = rows(a, R.id.mRecyclerView, 10);
        assertTrue(texts(row(list, 0)).containsAll(asList("充值", "+50")));
        assertTrue(texts(row(list, 1)).containsAll(asList("抓娃娃消耗金币", "-10")));
        loadMore(list);
        until(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void deletingABillAsksFirst() {
        String me = me("账单乙", 0);
        bill(me, "抓娃娃消耗金币", 0, 10);
        bill(me, "充值", 1, 50);
        AccountActivity a = open(pay().findViewById(R.id.click_finish), AccountActivity.class);
        RecyclerView list = rows(a, R.id.mRecyclerView, 2);
        // Delete asks first. closedialog cancels without touching the bill, and a second attempt
        // confirms through do_option.
        click(row(list, 0).findViewById(R.id.delete));
        View ask = popupWith(R.id.do_option);
        assertTrue(texts(ask).contains("确定删除该条账单吗？"));
        click(ask.findViewById(R.id.closedialog));
        assertNull(popup());
        click(row(list, 0).findViewById(R.id.delete));
        click(popupWith(R.id.do_option).findViewById(R.id.do_option));
        // Row 0 was the credit, so after deletion only the -10 debit is left, both in the list and
        // in fee_msgs.
        until(() -> list.getAdapter().getItemCount() == 1);
        lay(list, 1080, 2000);
        assertTrue(texts(row(list, 0)).contains("-10"));
        assertEquals("抓娃娃消耗金币", rows("fee_msgs", "uid", me).get(0).get("info").getAsString());
        assertEquals(1, rows("fee_msgs", "uid", me).size());
    }

    @Test
    public void theDimmedAreaClosesTheDeleteSheet() {
        String me = me("账单丙", 0);
        bill(me, "充值", 1, 50);
        AccountActivity a = open(pay().findViewById(R.id.click_finish), AccountActivity.class);
        click(row(rows(a, R.id.mRecyclerView, 1), 0).findViewById(R.id.delete));
        // chosebody, the area around the dialog, dismisses it, and the bill stays stored.
        click(popupWith(R.id.do_option).findViewById(R.id.chosebody));
        assertNull(popup());
        assertEquals(1, rows("fee_msgs", "uid", me).size());
    }
}
