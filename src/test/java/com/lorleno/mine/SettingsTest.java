/*
 * Tests of SettingActivity opened from the Mine tab: its badge dots, the do-not-disturb switch,
 * the blacklist, feedback, the about screen and cache clearing. settings() builds a fresh
 * MainActivity and settings screen on each call, so a second call shows only what was kept. Tests
 * check both the screen and the stored rows after each action.
 */
package com.lorleno.mine;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Switch;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.ui.mine.AboutUsActivity;
import com.lorleno.ui.mine.BlackListActivity;
import com.lorleno.ui.mine.FeedBackActivity;
import com.lorleno.ui.mine.SettingActivity;
import com.lorleno.ui.wawa.address.ManageAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

/** Settings (Mine tab → 设置): its dots, do-not-disturb, blacklist, feedback, about, cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MineBase {

    /**
     * A new Mine tab and settings screen on every call. Nothing carries over from an earlier call
     * except what was stored.
     */
    private static SettingActivity settings(String nickname) {
        return open(mine(nickname).findViewById(R.id.setting), SettingActivity.class);
    }

    @Test
    public void settingsDotsClearOnceAddressesAreOpened() {
        me("设置甲");
        MainActivity main = mine("设置甲");
        assertTrue(visible(main, R.id.mysetting_badge));
        SettingActivity s = open(main.findViewById(R.id.setting), SettingActivity.class);
        assertEquals("设置", text(s, R.id.title));
        assertTrue(visible(s, R.id.manage_address_badge) && !visible(s, R.id.ico_next));
        tap(s.findViewById(R.id.delivery_address_setting), ManageAddressActivity.class);
        assertFalse(visible(s, R.id.manage_address_badge));
        assertFalse(visible(mine("设置甲"), R.id.mysetting_badge));
        SettingActivity again = settings("设置甲");
        assertTrue(!visible(again, R.id.manage_address_badge) && visible(again, R.id.ico_next));
    }

    @Test
    public void doNotDisturbIsRemembered() {
        me("免扰甲");
        Switch dnd = settings("免扰甲").findViewById(R.id.mSwitch);
        assertFalse(dnd.isChecked());
        // Clicking the switch turns it on. A fresh settings screen shows it checked, so the choice
        // was stored.
        click(dnd);
        assertTrue(((Switch) settings("免扰甲").findViewById(R.id.mSwitch)).isChecked());
    }

    @Test
    public void blackListShowsBlockedUsersAndRemovesThem() {
        String me = me("拉黑甲"), x = user("被拉黑甲");
        row("blacklist", "uid", me, "other_uid", x);
        BlackListActivity b = open(settings("拉黑甲").findViewById(R.id.blackList), BlackListActivity.class);
        RecyclerView list = rows(b.getWindow().getDecorView(), R.id.black_recyclerView, 1);
        assertTrue(shown(row(list, 0)).contains("被拉黑甲"));
        click(row(list, 0).findViewById(R.id.black_remove));
        toast("已移出黑名单");
        until(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(visible(b, R.id.black_empty));
        assertNull(st().find("blacklist", "uid", me));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() {
        String me = me("反馈甲");
        FeedBackActivity f = open(settings("反馈甲").findViewById(R.id.feed_back), FeedBackActivity.class);
        click(f.findViewById(R.id.click_finish));
        toast("请输入反馈内容");
        assertNull(st().find("feedbacks", "uid", me));
        EditText content = f.findViewById(R.id.feedback_content);
        content.setText("希望增加夜间模式");
        click(f.findViewById(R.id.click_finish));
        toast("感谢您的反馈");
        assertTrue(f.isFinishing());
        assertEquals("希望增加夜间模式", field("feedbacks", "uid", me, "content"));
    }

    @Test
    public void aboutShowsTheVersionAndFindsAnUpdate() {
        me("关于甲");
        AboutUsActivity a = open(settings("关于甲").findViewById(R.id.aboutUs), AboutUsActivity.class);
        // The version text is built from Constant.version, so it follows that constant.
        assertEquals("当前版本 " + Constant.version, text(a, R.id.about_version));
        click(a.findViewById(R.id.about_update));
        // The update result arrives asynchronously, so the test waits for the text to change.
        until(() -> "发现新版本 1.3".equals(text(a, R.id.about_update_txt)));
    }

    @Test
    public void clearCacheAsksThenClears() throws Exception {
        me("缓存甲");
        SettingActivity s = settings("缓存甲");
        // A one-byte file in the cache directory shows whether clearing really deleted files.
        File junk = new File(s.getCacheDir(), "junk.tmp");
        Files.write(junk.toPath(), new byte[]{1});
        click(s.findViewById(R.id.clearCache));
        // closedialog cancels: the popup closes and the file stays. chosebody then clears the
        // cache, shows a toast and closes the popup.
        click(popup().findViewById(R.id.closedialog));
        assertNull(popup());
        assertTrue(junk.exists());
        click(s.findViewById(R.id.clearCache));
        click(popup().findViewById(R.id.chosebody));
        toast("已清除全部缓存");
        assertNull(popup());
        assertFalse(junk.exists());
    }
}
