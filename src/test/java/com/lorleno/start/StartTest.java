/*
 * Tests the way into the app, against a test server started once for the whole class. With no one
 * signed in, MainActivity finishes and hands over to LoginActivity. Signing in stores the uid and
 * token and opens the tabs. Signing up runs through a verification code, then
 * PersonalInfoActivity, then AppendGameActivity, and only that last confirm sets the local login
 * flag. The helpers login(), signUp() and complete() each return the next screen, so a test can
 * chain them. The server's state tables are read to check what the app sent.
 */
package com.lorleno.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ServerSupport;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.ui.dynamic.AllDynamicFragment;
import com.lorleno.ui.dynamic.MyDynamicFragment;
import com.lorleno.ui.home.HomeFragment;
import com.lorleno.ui.message.MsgFragment;
import com.lorleno.ui.mine.AppendGameActivity;
import com.lorleno.ui.mine.LoginActivity;
import com.lorleno.ui.mine.MineFragment;
import com.lorleno.ui.mine.PersonalInfoActivity;
import com.lorleno.ui.mine.SettingActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static com.lorleno.ServerSupport.awaitAnswers;
import static com.lorleno.ServerSupport.open;
import static com.lorleno.ServerSupport.server;
import static com.lorleno.ServerSupport.signIn;
import static com.lorleno.ServerSupport.tap;
import static com.lorleno.ServerSupport.texts;
import static com.lorleno.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start: MainActivity's sign-in gate, sign-in, sign-up with profile and first game, logout, tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test here, so every test in the class talks to the same running
        // server.
        ServerSupport.start();
    }

    @Test
    public void signInOpensTabs() {
        LoginActivity login = login();
        assertTrue(texts(login.getWindow().getDecorView()).containsAll(
                Arrays.asList("登录", "请输入手机号", "请输入密码", "没有账号？注册")));
        type(login, R.id.login_phone, "13800000002");
        type(login, R.id.login_password, "123456");
        tap(login, R.id.login_btn);
        // The sign-in answer arrives asynchronously, so the test waits until the next activity has
        // been started before reading the local store.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(LorleNoApplication.getLocalStore().getLogin());
        // The uid and token the server returned for this phone must now be in the local store.
        assertEquals("100002", LorleNoApplication.getLocalStore().getUserData().getUid());
        assertEquals("tk100002", LorleNoApplication.getLocalStore().getUserData().getToken());
        MainActivity main = open(login, MainActivity.class);
        assertFalse(main.isFinishing());
        // A fresh MainActivity opens on the first tab.
        assertTrue(((RadioButton) main.findViewById(R.id.menu1)).isChecked());
    }

    @Test
    public void signInRefusals() {
        LoginActivity login = login();
        type(login, R.id.login_phone, "13800000001");
        tap(login, R.id.login_btn);
        // With no password the refusal comes at once as a toast, without waiting for a request.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "654321");
        tap(login, R.id.login_btn);
        // A wrong password needs the server's answer, so this toast is awaited. Nothing is started
        // afterwards, and the login flag stays false.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(LorleNoApplication.getLocalStore().getLogin());
    }

    @Test
    public void signUpOpensProfileCompletion() {
        PersonalInfoActivity info = signUp("13900000101");
        assertEquals("完善资料", ((TextView) info.findViewById(R.id.title)).getText().toString());
        // During sign-up the profile screen hides its back button.
        assertEquals(View.GONE, info.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void signUpRefusals() {
        LoginActivity login = login();
        // login_switch turns the form into sign-up mode.
        tap(login, R.id.login_switch);
        // This phone is the one the refusal test signs in with. Asking for a code for it leaves no
        // vercodes row on the server.
        type(login, R.id.login_phone, "13800000001");
        tap(login, R.id.get_code);
        awaitAnswers();
        assertNull(server().state.find("vercodes", "phone", "13800000001"));
        type(login, R.id.login_phone, "13900000102");
        type(login, R.id.login_password, "secret1");
        tap(login, R.id.login_btn);
        // A sign-up with no code is refused locally by a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.get_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server().state.find("vercodes", "phone", "13900000102").get("code").getAsString();
        // A code that can't match is typed: if the server's code is "1000", then "1001" is used,
        // and otherwise "1000".
        type(login, R.id.login_code, code.equals("1000") ? "1001" : "1000");
        tap(login, R.id.login_btn);
        awaitAnswers();
        // The wrong code creates no user, and the login screen starts nothing.
        assertNull(server().state.find("users", "phone", "13900000102"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void profileCompletionOpensFirstGame() throws Exception {
        AppendGameActivity game = complete(signUp("13900000103"), "13900000103");
        // A completed profile leads to the first-game screen titled "选择你的游戏".
        assertEquals("选择你的游戏", ((TextView) game.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void firstGameOpensMainSignedIn() throws Exception {
        AppendGameActivity game = complete(signUp("13900000104"), "13900000104");
        // The uid is read here, before confirming, because signUp already stored it locally.
        String uid = LorleNoApplication.getLocalStore().getUserData().getUid();
        tap(game, R.id.confirm);
        // The confirm checks run in order: first the game, then the region, then the rank. Each
        // gap gives its own toast.
        assertEquals("请选择游戏", ShadowToast.getTextOfLatestToast());
        pick(game, "王者荣耀");
        tap(game, R.id.game_qu_info);
        pick("微信区");
        // Opened again, the game list holds each game once, and another game clears the region.
        pick(game, "英雄联盟");
        assertEquals(server().state.table("games").size(), dialogList().getAdapter().getCount());
        // Changing the game empties the region that had been chosen for the first game.
        assertEquals("", ((TextView) game.findViewById(R.id.game_qu_info)).getText().toString());
        tap(game, R.id.confirm);
        assertEquals("请选择游戏区/服", ShadowToast.getTextOfLatestToast());
        tap(game, R.id.game_qu_info);
        pick("黑色玫瑰");
        tap(game, R.id.confirm);
        assertEquals("请选择游戏段位", ShadowToast.getTextOfLatestToast());
        tap(game, R.id.game_duan_info);
        pick("大师");
        assertTrue(texts(game.getWindow().getDecorView()).containsAll(Arrays.asList("英雄联盟", "黑色玫瑰", "大师")));
        // Until the game is confirmed, the local login flag stays false even though a uid is
        // stored.
        assertFalse(LorleNoApplication.getLocalStore().getLogin());
        tap(game, R.id.confirm);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        JsonObject row = server().state.find("user_games", "uid", uid);
        // The saved game row's game, qu and dan are joined with "/" so they can be compared in one
        // assertion.
        assertEquals("英雄联盟/黑色玫瑰/大师", row.get("game").getAsString() + "/" + row.get("qu").getAsString()
                + "/" + row.get("dan").getAsString());
        assertTrue(LorleNoApplication.getLocalStore().getLogin());
        assertEquals("阿强", LorleNoApplication.getLocalStore().getUserData().getNickname());
        // The token stored locally must be the one the server holds for the new user.
        assertEquals(server().state.find("users", "uid", uid).get("token").getAsString(),
                LorleNoApplication.getLocalStore().getUserData().getToken());
        MainActivity main = open(game, MainActivity.class);
        assertFalse(main.isFinishing());
        // AppendGameActivity finishes as MainActivity opens.
        assertTrue(game.isFinishing());
    }

    @Test
    public void logoutReturnsToLogin() {
        // The signIn helper comes from ServerSupport; here it puts uid 100001 in place before
        // MainActivity is built.
        signIn("100001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.menu4);
        tap(main, R.id.setting);
        SettingActivity setting = open(main, SettingActivity.class);
        tap(setting, R.id.loginOut);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the logout, and idling the main looper then runs the work
        // it posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout starts LoginActivity and finishes both the settings screen and MainActivity. It
        // also clears the login flag.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(LorleNoApplication.getLocalStore().getLogin());
        // Launched again, the app asks for a sign-in.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void tabsShowTheirFragments() {
        signIn("100001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // assertShown requires exactly one visible top-level fragment, so a tab left showing under
        // another one fails.
        assertShown(main, HomeFragment.class);
        tap(main, R.id.menu2);
        assertShown(main, MsgFragment.class);
        tap(main, R.id.menu3);
        assertShown(main, AllDynamicFragment.class);
        // The feed tabs show only on the third tab, where feed_mine switches to the user's own
        // feed. They are hidden again on the Mine tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.feed_tabs).getVisibility());
        tap(main, R.id.feed_mine);
        assertShown(main, MyDynamicFragment.class);
        tap(main, R.id.menu4);
        assertShown(main, MineFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.feed_tabs).getVisibility());
        String nickname = server().state.find("users", "uid", "100001").get("nickname").getAsString();
        // The Mine tab fills in from a server answer, so the test waits for the server's nickname
        // to appear.
        waitFor(() -> texts(main.findViewById(R.id.main_content)).contains(nickname));
        tap(main, R.id.menu1);
        assertShown(main, HomeFragment.class);
    }

    @Test
    public void recreatedMainKeepsOneTabShown() {
        signIn("100001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tap(c.get(), R.id.menu4);
        // The Mine tab's requests are answered before the activity is recreated.
        awaitAnswers();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation only the Mine tab is visible, and switching tabs still leaves exactly
        // one fragment shown.
        assertShown(c.get(), MineFragment.class);
        tap(c.get(), R.id.menu2);
        assertShown(c.get(), MsgFragment.class);
    }

    @Test
    public void wawaSignOpensMineTab() {
        signIn("100001");
        // With the wawaSign extra set to true, a fresh MainActivity opens on the Mine tab instead
        // of the home tab.
        Intent sign = new Intent(LorleNoApplication.getAppContext(), MainActivity.class).putExtra("wawaSign", true);
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, sign).setup().get();
        assertTrue(((RadioButton) fresh.findViewById(R.id.menu4)).isChecked());
        assertShown(fresh, MineFragment.class);
        // The running (singleTask) MainActivity gets the extra as a new intent.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        assertShown(running.get(), HomeFragment.class);
        // The same extra, delivered as a new intent to a running instance, switches it from Home
        // to Mine once the looper is idle.
        running.newIntent(sign);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) running.get().findViewById(R.id.menu4)).isChecked());
        assertShown(running.get(), MineFragment.class);
    }

    /** Launches MainActivity with no signed-in user and follows it to the sign-in screen. */
    private static LoginActivity login() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no signed-in user, the new MainActivity finishes itself right away.
        assertTrue(main.isFinishing());
        return open(main, LoginActivity.class);
    }

    /** Signs up with a new phone, once forgetting the phone number; returns the profile screen. */
    private static PersonalInfoActivity signUp(String phone) {
        LoginActivity login = login();
        tap(login, R.id.login_switch);
        assertTrue(texts(login.getWindow().getDecorView()).containsAll(
                Arrays.asList("注册", "请输入验证码", "获取验证码", "已有账号？登录")));
        tap(login, R.id.get_code);
        // Asking for a code with an empty phone field is refused by a toast before the phone is
        // typed.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, phone);
        tap(login, R.id.get_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is typed as the server stored it for this phone.
        type(login, R.id.login_code, server().state.find("vercodes", "phone", phone).get("code").getAsString());
        type(login, R.id.login_password, "secret1");
        tap(login, R.id.login_btn);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        JsonObject user = server().state.find("users", "phone", phone);
        // The password is saved as typed, and the used code's row is removed.
        assertEquals("secret1", user.get("password").getAsString());
        assertNull(server().state.find("vercodes", "phone", phone));
        assertEquals(user.get("uid").getAsString(), LorleNoApplication.getLocalStore().getUserData().getUid());
        // The uid is stored locally after sign-up, but the login flag stays false until the
        // profile and game are done.
        assertFalse(LorleNoApplication.getLocalStore().getLogin());
        return open(login, PersonalInfoActivity.class);
    }

    /** Fills the profile, meeting each check in the code's order; returns the first-game screen. */
    private static AppendGameActivity complete(PersonalInfoActivity info, String phone) throws Exception {
        tap(info, R.id.info_commit);
        // Each commit with a field still missing is refused by its own toast. The order is
        // nickname, signature, birthday, then avatar.
        assertEquals("人在江湖，请输入昵称~", ShadowToast.getTextOfLatestToast());
        type(info, R.id.info_nickname, "阿强");
        tap(info, R.id.info_commit);
        assertEquals("表偷懒，请输入个性签名~", ShadowToast.getTextOfLatestToast());
        type(info, R.id.info_summary, "带你上分");
        tap(info, R.id.info_commit);
        assertEquals("请选择生日~", ShadowToast.getTextOfLatestToast());
        tap(info, R.id.info_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so month 11 is December. The field then shows
        // "1999-12-03".
        date.updateDate(1999, 11, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1999-12-03", ((TextView) info.findViewById(R.id.info_birthday)).getText().toString());
        tap(info, R.id.info_commit);
        assertEquals("请选择头像~", ShadowToast.getTextOfLatestToast());
        // Choosing female makes the server store sex "2".
        tap(info, R.id.info_female);
        tap(info, R.id.header_image);
        // The avatar tap starts the image picker. Its result is then delivered by hand, with one
        // ImageItem pointing at a temporary four-byte file.
        Intent picker = shadowOf(info).getNextStartedActivity();
        File face = File.createTempFile("face", ".jpg");
        Files.write(face.toPath(), new byte[]{1, 2, 3, 4});
        ImageItem item = new ImageItem();
        item.path = face.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        shadowOf(info).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        tap(info, R.id.info_commit);
        // The commit uploads the avatar and saves the profile. The test waits until the next
        // screen has been started.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        JsonObject user = server().state.find("users", "phone", phone);
        assertEquals("阿强|带你上分|1999-12-03|2", user.get("nickname").getAsString() + "|" + user.get("summary").getAsString()
                + "|" + user.get("birthday").getAsString() + "|" + user.get("sex").getAsString());
        String url = user.get("url").getAsString();
        // The upload key is the part of the avatar url after "/file/". Adding 6 skips those six
        // characters, so ".../file/abc" gives "abc".
        JsonObject upload = server().state.find("uploads", "key", url.substring(url.indexOf("/file/") + 6));
        // The stored upload data is the Base64 of the four bytes written to the picked file.
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4}), upload.get("data").getAsString());
        assertTrue(info.isFinishing());
        return open(info, AppendGameActivity.class);
    }

    /**
     * The text is set directly, with no key events, so input filters or listeners see a single
     * change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ListView dialogList() {
        // The game dialogs are support-library AlertDialogs, so the cast uses the v7 class to
        // reach their list.
        return ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Opens the game picker (loaded from the server) and takes that game. */
    private static void pick(Activity activity, String game) {
        // The dialog that was last shown before the tap is remembered. The wait then holds out for
        // a newer dialog, since the picker shows only after the server's game list arrives.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(activity, R.id.game_name);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        pick(game);
    }

    /** Takes the item of that text in the latest list dialog. */
    private static void pick(String value) {
        ListView list = dialogList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // An item matches when its String.valueOf equals the wanted text. Clicking it with a
            // null view still runs the dialog's item listener, and idling lets the choice apply.
            if (value.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item in the dialog's list has that text.
        fail("no item " + value);
    }

    /** Exactly one top-level fragment is visible, of that class. */
    private static void assertShown(MainActivity main, Class<? extends Fragment> cls) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments that are currently visible count, so hidden tabs kept in the manager
            // are ignored.
            if (f.isVisible()) shown.add(f);
        }
        assertEquals(1, shown.size());
        assertEquals(cls, shown.get(0).getClass());
    }
}
