/*
 * Edits a group name with a countdown of remaining characters out of 48. The current name, its
 * length and the group id come from the caller's extras. The confirm area is enabled only while
 * the trimmed text is non-empty, by attaching or removing its click listener. Confirming returns
 * the text as "InputName", starts a post of the new name, and closes without waiting for the
 * reply.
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

public class GroupEditNameActivity extends AppCompatActivity implements View.OnClickListener{
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.input_GroupName)
    EditText inputName;
    @BindView(R.id.input_GroupName_Number)
    TextView nameNumber;

    /**
     * Remaining characters, recomputed as 48 minus the current length; this code does not stop it
     * from going below zero.
     */
    private int number = 0;
    private String groupId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit_name);
        ButterKnife.bind(this);
        initHeader();
        Intent intent = getIntent();
        // Requires extras with a non-null "GroupName", because setSelection below calls its
        // length(); GroupEditActivity always puts one.
        Bundle bundleName = intent.getExtras();
        String groupName = bundleName.getString("GroupName");
        groupId = bundleName.getString("GroupId");
        // For example, a 5-character name starts the counter at 43.
        number = 48-bundleName.getInt("GroupNameNumber");
        inputName.setText(groupName);
        nameNumber.setText(""+number);
        inputName.setSelection(groupName.length()); //光标置入末尾
        inputName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the whole new length, so pastes and deletions update the counter correctly.
                number = 48-s.length();
                nameNumber.setText(""+number);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input keeps confirm disabled. Until the first text change, this
                // code leaves clickRight without a listener.
                if (s != null && s.toString().trim().length() > 0) {
                    rightTxt.setTextColor(getResources().getColor(R.color.white));
                    clickRight.setOnClickListener(GroupEditNameActivity.this);//有输入，启用确定按钮
                } else {
                    rightTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                    clickRight.setOnClickListener(null);//无输入，禁用确定按钮
                }
            }
        });
    }

    private void initHeader(){
        back.setOnClickListener(this);
        title.setText("编辑群名称");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setText("确定");
    }
    /**
     * Only back is bound here; click_right arrives through the listener set in afterTextChanged.
     */
    @OnClick({R.id.back})
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.click_right://提交新的群名称，传递给原页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("InputName", inputName.getText().toString());
                intent.putExtras(bundle);
                // -1 equals RESULT_OK, which the caller requires before it reads "InputName"; the
                // shown name updates whether or not the post succeeds.
                GroupEditNameActivity.this.setResult(-1, intent);
                uploadGroupName(inputName.getText().toString());
                finish();
                break;
        }
    }

    /**
     * Posts the group id and the new name to editGroupInfo and toasts only when isNetDataSuccess
     * accepts the reply.
     */
    private void uploadGroupName(String groupName){
        HashMap<String,String> params = new HashMap<>();
        params.put("groupid",groupId);
        params.put("name",groupName);

        OkHttpUtils.post(Constant.editGroupInfo)
                .params(params)
                .params(LorleNoApplication.GetToken(params,Constant.editGroupInfo,this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s , GroupEditNameActivity.this)) {
                            Toast.makeText(GroupEditNameActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
