/*
 * Edits a group introduction with a countdown of remaining characters out of 140. The current
 * text, its length and the group id arrive as extras from the caller. The confirm area is enabled
 * only while the trimmed text is non-empty, by attaching or removing its click listener.
 * Confirming returns the text as "InputIntroduce", starts a post of the new summary to the server,
 * and closes at once without waiting for the reply.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GroupEditIntroduceActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.input_GroupIntroduce)
    EditText inputIntroduce;
    @BindView(R.id.input_GroupIntroduce_Number)
    TextView introduceNumber;

    /**
     * Remaining characters, always recomputed as 140 minus the current text length; this code puts
     * no lower bound on it.
     */
    private int number = 0;
    private String groupId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit_introduce);
        ButterKnife.bind(this);
        initHeader();
        Intent intent = getIntent();
        // Requires extras holding a non-null "GroupIntroduce", because setSelection below calls
        // length() on it; GroupEditActivity always supplies one.
        Bundle bundleIntroduce = intent.getExtras();
        String groupIntroduce = bundleIntroduce.getString("GroupIntroduce");
        groupId = bundleIntroduce.getString("GroupId");
        // For example, an incoming length of 20 shows 120.
        number = 140-bundleIntroduce.getInt("GroupIntroduceNumber");
        inputIntroduce.setText(groupIntroduce);
        introduceNumber.setText(""+number);
        // Places the cursor after the existing text.
        inputIntroduce.setSelection(groupIntroduce.length());
        inputIntroduce.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the full new length, so typing, pasting and deleting all keep the counter
                // exact.
                number = 140-s.length();
                introduceNumber.setText(""+number);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. This code sets no listener on clickRight
                // before the first text change, so confirm responds only after an edit.
                if (s != null && s.toString().trim().length() > 0) {
                    rightTxt.setTextColor(getResources().getColor(R.color.white));
                    clickRight.setOnClickListener(GroupEditIntroduceActivity.this);//有输入，启用确定按钮
                } else {
                    rightTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                    clickRight.setOnClickListener(null);
                }
            }
        });
    }

    private void initHeader(){
        back.setOnClickListener(this);
        title.setText("编辑群介绍");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setText("确定");
    }
    /**
     * Only back is bound here; click_right reaches this method through the listener attached in
     * afterTextChanged.
     */
    @OnClick({R.id.back})
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.click_right://提交新的群介绍，传递给原页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("InputIntroduce", inputIntroduce.getText().toString());
                intent.putExtras(bundle);
                // -1 is RESULT_OK, which the caller checks before reading "InputIntroduce"; the
                // caller therefore shows the new text whether or not the post succeeds.
                GroupEditIntroduceActivity.this.setResult(-1, intent);
                uploadGroupIntroduce(inputIntroduce.getText().toString());
                finish();
                break;
        }
    }

    /**
     * Posts the group id and the new summary to editGroupInfo and toasts only when
     * isNetDataSuccess accepts the reply.
     */
    private void uploadGroupIntroduce(String summary){
        HashMap<String,String> params = new HashMap<>();
        params.put("groupid",groupId);
        params.put("summary",summary);

        OkHttpUtils.post(Constant.editGroupInfo)
                .params(params)
                .params(LorleNoApplication.GetToken(params,Constant.editGroupInfo,this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s , GroupEditIntroduceActivity.this)) {
                            Toast.makeText(GroupEditIntroduceActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
