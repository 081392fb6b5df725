/*
 * Tests of PersonalInfoActivity opened from the Mine tab and of its nickname and signature
 * editors. Each editor shows how much of a weighted length budget is left, with three per
 * ideograph as the comments count it, and it wires confirm only for non-blank text within the
 * budget. save() types, confirms, waits for the editor to finish and hands its result back to the
 * profile, because Robolectric does not route activity results by itself. Tests then check the
 * stored user field and the profile's text.
 */
package com.lorleno.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lorleno.R;
import com.lorleno.ui.mine.ModifyNicknameActivity;
import com.lorleno.ui.mine.ModifySummaryActivity;
import com.lorleno.ui.mine.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My profile (Mine tab → 个人资料) and its nickname and signature editors. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends MineBase {

    private static PersonalInfoActivity info(String nickname) {
        PersonalInfoActivity info = open(mine(nickname).findViewById(R.id.personal_info), PersonalInfoActivity.class);
        // Waits for the profile to show the nickname, so its data has loaded before the test reads
        // or taps it.
        until(() -> nickname.equals(text(info, R.id.info_nickname)));
        return info;
    }

    /** Types into the editor, confirms, and hands the result back to the profile. */
    private static void save(PersonalInfoActivity info, Intent edit, Activity editor, String value) {
        ((EditText) editor.findViewById(R.id.mEditText)).setText(value);
        click(editor.findViewById(R.id.confirm));
        until(editor::isFinishing);
        // Hands back the editor's result code and intent for the original request, which is how
        // the profile learns the new value.
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void profileFromTheMineTabShowsMine() {
        me("资料乙");
        PersonalInfoActivity info = info("资料乙");
        // The whole shown text is passed as the failure message, so a mismatch prints what the
        // screen held.
        assertTrue(shown(info), shown(info).contains("个人资料|资料乙|只玩辅助"));
        assertTrue(((RadioButton) info.findViewById(R.id.info_female)).isChecked());
    }

    @Test
    public void nicknameIsSavedAndShownBack() {
        String me = me("昵称甲");
        PersonalInfoActivity info = info("昵称甲");
        Intent edit = tap(info.findViewById(R.id.info_nickname), ModifyNicknameActivity.class);
        // The editor starts with the current nickname passed in the intent extra.
        assertEquals("昵称甲", edit.getStringExtra("nickname"));
        ModifyNicknameActivity m = start(edit);
        // three ideographs weigh 9 of 48
        assertEquals("昵称甲 39", texts(m, R.id.mEditText, R.id.check_num));
        // blank: confirm is off, nothing is sent
        ((EditText) m.findViewById(R.id.mEditText)).setText("  ");
        assertFalse(m.findViewById(R.id.confirm).hasOnClickListeners());
        // 新昵称乙 is four ideographs, 12 of 48, within the budget, so confirm is wired.
        save(info, edit, m, "新昵称乙");
        assertEquals("新昵称乙", field("users", "uid", me, "nickname"));
        assertEquals("新昵称乙", text(info, R.id.info_nickname));
    }

    @Test
    public void overlongNicknameCountsWeightedAndCannotBeConfirmed() {
        me("昵称长甲");
        ModifyNicknameActivity m = open(info("昵称长甲").findViewById(R.id.info_nickname), ModifyNicknameActivity.class);
        // 17 ideographs weigh 51 of 48
        ((EditText) m.findViewById(R.id.mEditText)).setText("一二三四五六七八九十一二三四五六七");
        // Remaining is 48 - 51 = -3. A negative count leaves confirm unwired.
        assertEquals("-3", text(m, R.id.check_num));
        assertFalse(m.findViewById(R.id.confirm).hasOnClickListeners());
    }

    @Test
    public void signatureIsSavedAndShownBack() {
        String me = me("签名甲");
        PersonalInfoActivity info = info("签名甲");
        Intent edit = tap(info.findViewById(R.id.info_summary), ModifySummaryActivity.class);
        ModifySummaryActivity m = start(edit);
        // four ideographs weigh 12 of 75
        assertEquals("只玩辅助 63", texts(m, R.id.mEditText, R.id.check_num));
        // nine ideographs weigh 27, leaving 48
        save(info, edit, m, "什么位置都能打得好");
        // Read from the finished editor, whose views still hold the count for the saved text.
        assertEquals("48", text(m, R.id.check_num));
        assertEquals("什么位置都能打得好", field("users", "uid", me, "summary"));
        assertEquals("什么位置都能打得好", text(info, R.id.info_summary));
    }
}
