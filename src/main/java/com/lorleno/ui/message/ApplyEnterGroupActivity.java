/*
 * Screen where the user writes a verification message and sends a request to join a group.
 * onCreate reads the group id from the "userId" extra, prefills the message with the user's
 * nickname and shows how many characters remain. A TextWatcher keeps that count current and
 * enables send only while the text has non-whitespace content. Send posts uid, groupid and the
 * message with token parameters; on a successful response it shows a toast, sets result code 4 and
 * finishes.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ApplyEnterGroupActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.mEditText)
    EditText mEditText;
    @BindView(R.id.txt_num)
    TextView txtNum;

    /**
     * Characters left, always recomputed as 82 minus the current text length.
     */
    private int number = 0;
    /**
     * Stays null when the extra is absent or empty.
     */
    private String groupid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_enter_group);
        ButterKnife.bind(this);

        initHeader();

        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("userId")))
            groupid = getIntent().getStringExtra("userId");

        String nickname = LorleNoApplication.getLocalStore().getUserData().getNickname();
        mEditText.setText("我是@" + nickname);
        String text = "我是@" + nickname;
        mEditText.setSelection(text.length());
        // The watcher is added only after setText, so this first count is computed by hand: the
        // prefix "我是@" is 3 characters, so nickname "Tom" gives 82 - 3 - 3 = 76, the same as 82
        // minus the 6-character text.
        number = 82 - nickname.length() - 3;
        txtNum.setText("" + number);

        // The prefilled text is never blank, so send starts enabled with the same color the
        // watcher uses for non-empty text.
        rightTxt.setTextColor(getResources().getColor(R.color.white));
        clickRight.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so the count is rebuilt from its length rather than
                // adjusted by before and count.
                number = 82 - s.length();
                txtNum.setText("" + number);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty; removing the listener makes taps on send
                // do nothing until real text is typed.
                if (s != null && s.toString().trim().length() > 0) {
                    rightTxt.setTextColor(getResources().getColor(R.color.white));
                    clickRight.setOnClickListener(ApplyEnterGroupActivity.this);
                } else {
                    rightTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                    clickRight.setOnClickListener(null);
                }
            }
        });
    }

    private void initHeader() {
        back.setOnClickListener(this);
        title.setText("验证信息");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setText("发送");
        // The watcher later replaces or removes this listener as the text changes.
        clickRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.click_right:
                applyEnterGroup();
                break;
        }
    }

    private void applyEnterGroup() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("groupid", groupid);
        map.put("summary", mEditText.getText().toString());

        PostRequest postRequest = OkHttpUtils.post(Constant.applyEnterGroup).params(map);
        // Token parameters are derived from the same map and endpoint and added after the plain
        // parameters.
        postRequest.params(LorleNoApplication.GetToken(map, Constant.applyEnterGroup,
                ApplyEnterGroupActivity.this));

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The screen stays open unless the response is judged successful.
                if (MethodUtils.isNetDataSuccess(s, ApplyEnterGroupActivity.this)) {
                    MethodUtils.MyToast(ApplyEnterGroupActivity.this, "申请加群成功");
                    // Result code 4 tells the caller the request went through; the intent carries
                    // no data.
                    setResult(4, new Intent());
                    finish();
                }
            }
        });
    }
}
