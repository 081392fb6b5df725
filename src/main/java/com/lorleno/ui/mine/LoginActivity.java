/*
 * One screen serves both phone-and-password login and registration, switched by isRegist, which
 * also changes the labels and shows the verification-code row. submit validates the fields, posts
 * to the login or register URL with GetToken params and parses the reply into UserBean. A login
 * goes through signIn: it converts the result to a User, registers analytics and the push alias,
 * caches chat display names and stores the user, then logs in to the chat server. The login flag
 * is set and the main screen opened only after the chat login succeeds. A registration instead
 * stores the user and opens PersonalInfoActivity in completion mode.
 */
package com.lorleno.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.cache.UserCacheManager;
import com.lorleno.model.User;
import com.lorleno.model.UserBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.LogUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.ObjectSerializer;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录 (手机号+密码) 与注册 (验证码); 注册后去完善资料
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title, loginBtn, loginSwitch;
    private EditText phone, password, code;
    private View codeRow;
    /**
     * False means login mode. Only the switch text toggles it, and the layout follows it: the code
     * row is visible only when it is true.
     */
    private boolean isRegist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        title = (TextView) findViewById(R.id.login_title);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        loginSwitch = (TextView) findViewById(R.id.login_switch);
        phone = (EditText) findViewById(R.id.login_phone);
        password = (EditText) findViewById(R.id.login_password);
        code = (EditText) findViewById(R.id.login_code);
        codeRow = findViewById(R.id.login_code_row);
        loginBtn.setOnClickListener(this);
        loginSwitch.setOnClickListener(this);
        findViewById(R.id.get_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_switch:
                isRegist = !isRegist;
                title.setText(isRegist ? "注册" : "登录");
                loginBtn.setText(isRegist ? "注册" : "登录");
                loginSwitch.setText(isRegist ? "已有账号？登录" : "没有账号？注册");
                codeRow.setVisibility(isRegist ? View.VISIBLE : View.GONE);
                break;
            // Requesting a code needs only a non-empty phone and works in either mode.
            case R.id.get_code:
                if (checkPhone()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phone.getText().toString().trim());
                    OkHttpUtils.get(Constant.getVercode)
                            .params(map)
                            .params(LorleNoApplication.GetToken(map, Constant.getVercode, this))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    if (MethodUtils.isNetDataSuccess(s, LoginActivity.this)) {
                                        MethodUtils.MyToast(LoginActivity.this, "验证码已发送");
                                    }
                                }
                            });
                }
                break;
            case R.id.login_btn:
                submit();
                break;
        }
    }

    /**
     * Shows a prompt and returns false for an empty or blank phone. Both the code request and
     * submit use it as a gate.
     */
    private boolean checkPhone() {
        if (phone.getText().toString().trim().isEmpty()) {
            MethodUtils.MyToast(this, "请输入手机号");
            return false;
        }
        return true;
    }

    /**
     * 登录, 或注册 (isRegist: 多一个验证码, 之后去完善资料)
     */
    private void submit() {
        if (!checkPhone()) {
            return;
        }
        // Copied into a final local so the callback handles the response in the mode the request
        // was sent with, even if the user flips the switch while it is in flight.
        final boolean regist = isRegist;
        if (regist && code.getText().toString().trim().isEmpty()) {
            MethodUtils.MyToast(this, "请输入验证码");
            return;
        }
        // Unlike phone and code, the password is not trimmed, either when checked or when sent.
        // Spaces are part of it, and a password made only of spaces passes this check.
        if (password.getText().toString().isEmpty()) {
            MethodUtils.MyToast(this, "请输入密码");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone.getText().toString().trim());
        // The code parameter is sent only for registration; login posts just phone and password.
        if (regist) {
            map.put("code", code.getText().toString().trim());
        }
        map.put("password", password.getText().toString());
        String url = regist ? Constant.regist : Constant.login;
        OkHttpUtils.post(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!MethodUtils.isNetDataSuccess(s, LoginActivity.this)) {
                            return;
                        }
                        // Both endpoints' replies are read into the same UserBean shape, so login
                        // and registration share one result format here.
                        UserBean.ResultEntity result = GsonUtils.getInstance().fromJson(s, UserBean.class).getResult();
                        if (!regist) {
                            signIn(result);
                            return;
                        }
                        // Stored without the login flag: the flag is set once the first game is
                        // chosen (ChoseGamePresenter).
                        LorleNoApplication.getLocalStore().storeUserData(toUser(result));
                        Intent intent = new Intent(LoginActivity.this, PersonalInfoActivity.class);
                        intent.putExtra("complete", true);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Copies the server result field by field into the User that gets stored. gameInfo starts as
     * "" and is replaced by the serialized game list only when that list is non-empty. If
     * serializing throws, it stays "".
     */
    private User toUser(UserBean.ResultEntity result) {
        User user = new User();
        user.setUid(result.getUid());
        user.setToken(result.getToken());
        user.setNickname(result.getNickname());
        user.setUrl(result.getUrl());
        user.setBirthday(result.getBirthday());
        user.setProvince(result.getProvince());
        user.setCity(result.getCity());
        user.setHuanXinuid(result.getHuanXinuid());
        user.setHuanXinPassword(result.getHuanXinPassword());
        user.setSummary(result.getSummary());
        user.setSid(result.getSid());
        user.setSex(result.getSex());
        user.setGameInfo("");
        if (result.getGames() != null && result.getGames().size() > 0) {
            try {
                user.setGameInfo(ObjectSerializer.serialize(result.getGames()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * 同 ChoseGamePresenter.setUserinfo: 保存用户, 统计/推送登录, 聊天登录, 进入主页
     */
    private void signIn(final UserBean.ResultEntity result) {
        // The user is stored before the chat login, so the local store already holds it when the
        // success callback sets the login flag. On a chat error the user stays stored, but the
        // flag stays unset and this screen stays open.
        User user = toUser(result);
        MobclickAgent.onProfileSignIn(user.getUid());
        PushAgent.getInstance(this).addAlias(user.getUid(), "LORLENO.API", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtils.i(b + "------" + s);
            }
        });
        // Maps chat ids to a nickname and avatar for display: first the user's own chat id, then
        // three fixed system conversations.
        UserCacheManager.save(result.getHuanXinuid(), result.getNickname(), result.getUrl());
        UserCacheManager.save("150860", "群通知", "http://img.gamehost.example/group_icon/homenotes@3x.png");
        UserCacheManager.save("150007", "红蓝小秘书", "http://img.gamehost.example/group_icon/official@3x.png");
        UserCacheManager.save("00000002", "群消息", "http://img.gamehost.example/group_icon/ico_roomall_b@3x.png?imageView2/1/w/168/h/168");
        LorleNoApplication.getLocalStore().storeUserData(user);
        // Both callbacks wrap their UI work in runOnUiThread before setting the flag, starting
        // activities or showing toasts.
        EMClient.getInstance().login(result.getHuanXinuid(), result.getHuanXinPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LorleNoApplication.getLocalStore().setLoginIn(true);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MethodUtils.MyToast(LoginActivity.this, "系统繁忙，请稍后再试~");
                    }
                });
                // This log call sits outside runOnUiThread, so it runs on the callback's own
                // thread.
                LogUtils.i(s + "---" + i);
            }
        });
    }
}
