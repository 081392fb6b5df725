/*
 * Lets the signed-in user enter an inviter's code once and shows the invite reward rules. onCreate
 * binds the views, fills the rule text with highlighted amounts, asks the server whether a code
 * was already entered, and watches the soft keyboard. The server's answer decides whether the
 * submit image gets this activity as its click listener, so taps on it do nothing until the answer
 * arrives. Submitting sends uid and code with GetToken parameters and closes the screen on
 * success. A press outside the input field and the submit button hides the keyboard, and
 * rootView's top margin shifts while the keyboard is open.
 */
package com.lorleno.ui.wawa;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SoftKeyboardStateHelper;
import com.lorleno.util.SystemBarUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//输入我的邀请码页面
public class MyInputCodeActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.codetxt)
    TextView codetxt;
    @BindView(R.id.mEditText)
    EditText mEditText;
    @BindView(R.id.commit)
    ImageView commit;
    @BindView(R.id.invitecode)
    RelativeLayout invitecode;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.inviterule)
    TextView inviterule;
    @BindView(R.id.ruletext)
    TextView ruletext;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    /**
     * Compared with the keyboard height each time the keyboard opens; as an int field it starts at
     * 0.
     */
    private int bottomHeight;
    /**
     * Last keyboard height with the navigation bar removed, rewritten on every keyboard open.
     */
    private int height = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_input_code);
        // Binding must come before the init calls because each of them uses the @BindView fields.
        ButterKnife.bind(this);
        initHeader();
        initData();
        initInsoftMode();//初始化软键盘事件
    }
    //初始化软键盘事件
    private void initInsoftMode() {
        // 顶部滑倒键盘弹起的情况
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(rootView);
        // The listener watches rootView, which is also the view whose top margin the callbacks
        // change.
        softKeyboardStateHelper.
                addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // 计算键盘高度（有导航栏时减去导航栏高度）
                if (SystemBarUtils.hasNavigationBar(MyInputCodeActivity.this)) {

                    // Example: a keyboard of 900 px with a 100 px navigation bar gives height 800.
                    height = keyboardHeightInPx - SystemBarUtils
                            .getNavigationBarHeight(MyInputCodeActivity.this);
                } else {
                    height = keyboardHeightInPx;
                }
                if (bottomHeight <= height) {
                    // A negative result pulls rootView upward. Example: bottomHeight 600 and
                    // height 800 give top = 600 - 800 + 300 = 100, while bottomHeight 0 and height
                    // 800 give -500. The cast below assumes the parent layout supplies
                    // MarginLayoutParams.
                    int top = bottomHeight - height + 300;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                    lp.topMargin = top;
                    rootView.setLayoutParams(lp);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Undoes the shift from onSoftKeyboardOpened, and only sets the params again when
                // a shift is present, which avoids a needless relayout.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                if (lp.topMargin != 0) {
                    lp.topMargin = 0;
                    rootView.setLayoutParams(lp);
                }
            }
        });
    }
    //获取数据 判断当前用户有没有输入邀请码
    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        // GetToken builds its parameters from this same map, so uid must be in the map before that
        // call.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.checkIsInputCode)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.checkIsInputCode, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // result is read as text and parsed a second time, which works whether
                            // the server nests an object or sends a JSON string that holds one.
                            String result = jsonObject.getString("result");
                            JSONObject resultobj = new JSONObject(result);
                            String status = resultobj.getString("status");
                            //0:false 1:true
                            String code = resultobj.getString("code");
                            // Status "1" means a code is already recorded: the field is locked to
                            // show it and the submit image gets no listener. Any other value
                            // enables submitting. A malformed reply only prints the exception and
                            // leaves the button without a listener.
                            if (status.equals("1")) {
                                commit.setImageResource(R.drawable.submit_close);
                                mEditText.setEnabled(false);
                                mEditText.setText(code);
                                commit.setOnClickListener(null);
                            } else {
                                commit.setImageResource(R.drawable.submit);
                                commit.setOnClickListener(MyInputCodeActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //头部初始化
    private void initHeader() {
        // Only back gets its listener here; commit gets its listener later, from the server reply
        // in initData.
        back.setOnClickListener(this);
          String text="每邀请一个小伙伴注册并输入邀请码,双方都有机会获得60金币的奖励，最多可邀请100人最高可获得6000金币的奖励";
        SpannableString spannableString = new SpannableString(text);
        //setSpan(Object what, int start, int end, int flags)
        //what：指定具体哪个对象
        //int start：开始位置
        //end：结束位置
        //flags：如果两端都是开区间（即数据无效），则值为Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        //如果前端是闭区间，后端是开区间，则值为 Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        //如果前端是开区间，后端是闭区间，则值为 Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        //如果两端都是闭区间（即数据有效）则值为 Spannable.SPAN_INCLUSIVE_INCLUSIVE
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb22c")), 25, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The offsets count chars in text, with the end excluded: 25 to 29 covers "60金币" and 47 to
        // 53 covers "6000金币". Any edit before or inside those amounts means the offsets must be
        // counted again.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb22c")), 47, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruletext.setText(spannableString);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                // The check looks at the raw text, and commitCode sends that text exactly as
                // typed, without trimming.
                if (!StringUtils.isNullOrEmpty(mEditText.getText().toString())) {
                    commitCode();
                } else {
                    MethodUtils.MyToast(this, "请输入邀请码");
                }
                break;
        }
    }
    //提交输入的邀请码
    private void commitCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("code", mEditText.getText().toString());
        OkHttpUtils.get(Constant.myInputInviteCode)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.myInputInviteCode, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // On success the listener is removed before finish(), so another tap in
                        // the meantime sends nothing. On any other outcome the button stays active
                        // so the user can submit again.
                        if (MethodUtils.isNetDataSuccess(s, MyInputCodeActivity.this)) {
                            commit.setImageResource(R.drawable.submit_close);
                            commit.setOnClickListener(null);
                            MethodUtils.MyToast(MyInputCodeActivity.this, "输入邀请码成功");
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard, and that event still goes through the normal
        // dispatch so the tapped view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v is whatever holds focus at the moment of the press; isShouldHideInput returns
            // false for null, so v is non-null whenever it is used here.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the press lies outside both v and the commit
     * image. Both rectangles come from getLocationInWindow and are tested with strict bounds
     * against the event's x and y, so a press exactly on an edge counts as outside. A press on
     * commit leaves the keyboard as it is.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            int[] location_v = {0, 0};
            //这是提交按钮当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            commit.getLocationInWindow(location_v);
            //这里是提交按钮的区域
            int left_c = location_v[0];
            int top_c = location_v[1];
            int bottom_c = top_c + commit.getHeight();
            int right_c = left_c + commit.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else if (event.getX() > left_c && event.getX() < right_c
                    && event.getY() > top_c && event.getY() < bottom_c) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
