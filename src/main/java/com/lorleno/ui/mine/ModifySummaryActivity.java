/*
 * Lets the user edit a profile summary and sends it to the server, following the same flow as the
 * nickname screen but with a 75-unit budget. initView fills the editor from the "summary" intent
 * extra and shows the remaining width. Every later edit runs myTextWatcher and dealEditTextData,
 * which together decide whether confirm is clickable and how the counter looks. Tapping confirm
 * calls setSummary, whose accepted reply finishes the activity with result code 101 and the text
 * under "summary_new".
 */
package com.lorleno.ui.mine;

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
import com.lorleno.util.PerfectClickListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ModifySummaryActivity extends AppCompatActivity {

    @BindView(R.id.activity_modify_summary)
    LinearLayout activityModifySummary;
    @BindView(R.id.createroom_back)
    LinearLayout createroomBack;
    @BindView(R.id.confirm_text)
    TextView confirmText;
    @BindView(R.id.confirm)
    LinearLayout confirm;
    @BindView(R.id.mEditText)
    EditText mEditText;
    @BindView(R.id.check_num)
    TextView checkNum;

    private int number = 0;
    /**
     * Budget in weighted units, allowing 25 CJK characters at 3 each or 75 ASCII letters and
     * digits.
     */
    private int maxNum = 75;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_summary);
        // Must come after setContentView and before initView, which reads the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        // Requires a non-null "summary" extra, because isEmpty is called on this value below.
        String summary = getIntent().getStringExtra("summary");

        mEditText.setText(summary);
        // The counter color is not set here, so a prefilled summary over budget shows its negative
        // count in the layout's color until the first edit.
        if (!summary.isEmpty()) {
            mEditText.setSelection(summary.length());
            // The count left uses the same weighted width as dealEditTextData. With empty text,
            // checkNum keeps its layout value.
            checkNum.setText("" + (maxNum - MethodUtils.textWidth(summary)));
        }

        createroomBack.setOnClickListener(perfectclickListener);

        // The watcher is added after the initial setText, so the prefilled summary does not reach
        // it and confirm has no listener until the user edits.
        mEditText.addTextChangedListener(new myTextWatcher());

    }

    /**
     * An inner class, so its callbacks can use the activity's views, listener and
     * dealEditTextData.
     */
    class myTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Whitespace-only text counts as empty: confirm turns grey and loses its listener.
            // afterTextChanged then runs dealEditTextData on the new text, and that result is what
            // remains.
            if (s != null && s.toString().trim().length() > 0) {

                confirmText.setTextColor(getResources().getColor(R.color.white));

                confirm.setOnClickListener(perfectclickListener);

            } else {

                confirmText.setTextColor(getResources().getColor(R.color.confirm_def));

                confirm.setOnClickListener(null);

            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the full current text, so every change triggers a complete recount.
            dealEditTextData(s.toString());
        }

    }




    /**
     * One listener serves both back and confirm by view id, and any other id is ignored. It is
     * created with the activity, so it exists before onCreate attaches it.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {

        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.createroom_back:
                finish();
                    break;
                case R.id.confirm:

                    setSummary();

                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Posts the untrimmed text and the stored uid, plus the parameters GetToken computes from that
     * map and the modifyUserInfo URL.
     */
    private void setSummary(){

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("summary", mEditText.getText().toString());
        OkHttpUtils.post(Constant.modifyUserInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.modifyUserInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // Only a reply accepted by isNetDataSuccess ends the screen. Any other
                        // reply leaves the activity open.
                        if(MethodUtils.isNetDataSuccess(s, ModifySummaryActivity.this)){

                            Intent intent = new Intent();
                            intent.setClass(ModifySummaryActivity.this, PersonalInfoActivity.class);
                            intent.putExtra("summary_new", mEditText.getText().toString());
                            // Code 101 with "summary_new" lets the caller tell a summary result
                            // from the nickname result, which uses 100.
                            setResult(101, intent);
                            finish();
                        }

                    }
                });

    }





    /**
     * 检查editText字符长度
     */
    private void dealEditTextData(String s) {
        int count = 0;// 字符宽度
        // One character in the CJK range U+4E00 to U+9FA5 matches, and each match adds 3.
        String Reg = "^[\u4E00-\u9FA5]{1}$";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String str = Character.toString(s.charAt(i));
            if (str.matches(Reg)) {
                count += 3;
            } else if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0'
                    && c <= '9') {
                count++;
            }
        }
        checkNum.setText(String.valueOf(maxNum - count));
        // Confirm is clickable only for widths 1 to 75. For example, "中文ab" counts 3+3+1+1 = 8 and
        // shows 67. Twenty-six CJK characters count 78, show -3 and disable confirm.
        if (maxNum - count >= 0 && maxNum - count != maxNum) {

            confirmText.setTextColor(getResources().getColor(R.color.white));
            confirm.setOnClickListener(perfectclickListener);
        } else {

            confirmText.setTextColor(getResources().getColor(R.color.confirm_def));
            confirm.setOnClickListener(null);
        }

        // The sign of the remainder alone decides the counter's color.
        if(maxNum - count >= 0){
            //剩余可输入长度
            checkNum.setTextColor(getResources().getColor(R.color.option_default));
        }else {
            //超出长度
            checkNum.setTextColor(getResources().getColor(R.color.num_tips));
        }

    }

}
