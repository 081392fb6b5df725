/*
 * Robolectric tests for the invite screens opened from the Mine tab: the user's own code with its
 * share card, and the form for entering a friend's code. Each test sets up its users, opens a
 * screen and waits for its data before acting. Expected codes come from code(), and coin rewards
 * are read back from each user's fee_count.
 */
package com.lorleno.wawa2;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.wawa.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Invite codes (Mine tab → 我的邀请码 / 输入邀请码) and the share reward. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest extends DollsBase {

    /**
     * A code is the numeric uid written in base 36 in capitals: uid 100 is 2·36 + 28, giving "2S".
     * A uid that is not a decimal number makes parseLong throw.
     */
    static String code(String uid) {
        return Long.toString(Long.parseLong(uid), 36).toUpperCase();
    }

    private static MyCodeActivity myCode(String me) {
        MyCodeActivity a = open(mine().findViewById(R.id.myInviteCode), MyCodeActivity.class);
        // Waiting for the exact code means later steps run only after the screen has loaded the
        // user's data.
        until(() -> code(me).equals(((TextView) a.findViewById(R.id.mycode)).getText().toString()));
        return a;
    }

    @Test
    public void myCodeShowsTheCodeAndTheRules() {
        MyCodeActivity a = myCode(me("邀请甲", 0));
        assertTrue(shown(a).contains("每邀请一个小伙伴注册并输入邀请码,双方都有机会获得60金币的奖励"));
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sharingTheCardPaysOncePerDay() {
        String me = me("分享甲", 0);
        MyCodeActivity a = myCode(me);
        click(a.findViewById(R.id.share));
        click(popup().findViewById(R.id.wechat_share));
        // The first share of the day pays 10 coins and asks with a dialog, and its confirm button
        // closes both the dialog and the screen.
        until(() -> asked("分享成功，获得金币"));
        assertEquals("10", field("users", "uid", me, "fee_count"));
        click(popup().findViewById(R.id.confirm));
        assertNull(popup());
        assertTrue(a.isFinishing());
        // A second share on the same day, through QQ this time, gives only a toast and leaves
        // fee_count at 10.
        MyCodeActivity again = myCode(me);
        click(again.findViewById(R.id.share));
        click(popup().findViewById(R.id.qq_share));
        toast("分享成功");
        assertTrue(again.isFinishing());
        assertEquals("10", field("users", "uid", me, "fee_count"));
    }

    @Test
    public void backWorksWhileTheCodeLoads() {
        me("返回甲", 0);
        MainActivity main = mine();
        synchronized (st()) { // the stand-in answers nothing meanwhile
            MyCodeActivity a = open(main.findViewById(R.id.myInviteCode), MyCodeActivity.class);
            click(a.findViewById(R.id.back));
            assertTrue(a.isFinishing());
        }
    }

    private static MyInputCodeActivity inputCode() {
        return open(mine().findViewById(R.id.myInputCode), MyInputCodeActivity.class);
    }

    @Test
    public void anEnteredCodeIsShownReadOnly() {
        String me = me("已填甲", 0);
        // A stored input_code marks a code as already entered, so the screen must show it and
        // offer no way to submit again.
        st().find("users", "uid", me).addProperty("input_code", "2S");
        MyInputCodeActivity a = inputCode();
        EditText code = a.findViewById(R.id.mEditText);
        until(() -> "2S".equals(code.getText().toString()));
        assertFalse(code.isEnabled());
        assertEquals(R.drawable.submit_close, icon(a.findViewById(R.id.commit)));
        assertFalse(a.findViewById(R.id.commit).hasOnClickListeners());
    }

    @Test
    public void enteringAFriendsCodeRewardsBoth() {
        String friend = user("邀请人", 0), me = me("填码甲", 0);
        MyInputCodeActivity a = inputCode();
        // Clicking before commit has a listener would do nothing, so the test waits for it first.
        until(() -> a.findViewById(R.id.commit).hasOnClickListeners());
        click(a.findViewById(R.id.commit));
        toast("请输入邀请码");
        EditText code = a.findViewById(R.id.mEditText);
        code.setText("ZZZZZZZ");
        // ZZZZZZZ is expected to be refused: once the answers arrive the screen is still open.
        click(a.findViewById(R.id.commit));
        awaitAnswers();
        assertFalse(a.isFinishing());
        code.setText(code(friend));
        click(a.findViewById(R.id.commit));
        toast("输入邀请码成功");
        assertTrue(a.isFinishing());
        // Both sides get 60 coins, and the entered code is kept as the user's input_code.
        assertEquals("60", field("users", "uid", me, "fee_count"));
        assertEquals("60", field("users", "uid", friend, "fee_count"));
        assertEquals(code(friend), field("users", "uid", me, "input_code"));
    }

    @Test
    public void touchingOutsideTheFieldHidesTheKeyboard() {
        me("键盘甲", 0);
        MyInputCodeActivity a = inputCode();
        EditText code = a.findViewById(R.id.mEditText);
        code.requestFocus();
        // The shadow activity is told the field holds focus, so getCurrentFocus() returns it while
        // the touches are dispatched.
        shadowOf(a).setCurrentFocus(code);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(code, 0);
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        code.getLocationInWindow(at);
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A touch at x 1, 200 pixels below the field's bottom edge, falls outside it and must hide
        // the keyboard, while the touch just inside the corner above kept it up.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, at[1] + code.getHeight() + 200, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
