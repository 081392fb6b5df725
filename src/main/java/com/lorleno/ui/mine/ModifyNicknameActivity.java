/*
 * Lets the user edit a nickname and sends it to the server. initView fills the editor from the
 * "nickname" intent extra and shows how much of a 48-unit weighted budget is left. Every later
 * edit passes through myTextWatcher, which toggles the confirm button and calls dealEditTextData
 * to recount the width and recolor the counter. Tapping confirm calls setNickname, which posts the
 * text together with the user id and a token. On an accepted reply the activity finishes with
 * result code 100 and the new text under "nickname_new".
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

public class ModifyNicknameActivity extends AppCompatActivity{

    @BindView(R.id.activity_modify_nickname)
    LinearLayout activityModifyNickname;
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
     * Budget in the weighted units counted by dealEditTextData, where a CJK character costs 3 and
     * an ASCII letter or digit costs 1. That allows 16 CJK characters or 48 letters.
     */
    private int maxNum = 48;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        // Must come after setContentView, because the @BindView fields are looked up in the
        // inflated layout. It must also come before initView, which uses those fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        // Requires a non-null "nickname" extra, because isEmpty is called on this value below.
        String roomname = getIntent().getStringExtra("nickname");

        mEditText.setText(roomname);
        if (!roomname.isEmpty()) {
            mEditText.setSelection(roomname.length());
            // The count left comes from the same weighted width as dealEditTextData, e.g. "abc"
            // shows 45. With empty text, checkNum keeps its layout value.
            int remaining = maxNum - MethodUtils.textWidth(roomname);
            checkNum.setText("" + remaining);
            checkNum.setTextColor(getResources().getColor(
                    remaining >= 0 ? R.color.option_default : R.color.num_tips));
        }

        // Back is wired at once, while confirm is wired only by the watcher and dealEditTextData.
        createroomBack.setOnClickListener(perfectclickListener);

        // The watcher is registered only after the initial setText, so the prefilled nickname
        // never reaches it. Confirm therefore has no click listener until the user first changes
        // the text.
        mEditText.addTextChangedListener(new myTextWatcher());

    }

    /**
     * An inner, non-static class, so its callbacks can reach the activity's views, listener and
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
            // s is the editor's full current text, so the width is recounted from scratch on every
            // change rather than adjusted by the edit.
            dealEditTextData(s.toString());
        }

    }




    /**
     * Created with the activity instance before onCreate runs, so it already exists when initView
     * and the watcher attach it. One listener serves both buttons by switching on the view id, and
     * any other id does nothing.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {

        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.createroom_back:
                    finish();
                    break;
                case R.id.confirm:

                    setNickname();

                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Sends the text exactly as typed, without trimming, along with the stored user's uid. The
     * second params call adds whatever GetToken derives from the same map, URL and activity.
     */
    private void setNickname(){

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("nickname", mEditText.getText().toString());
        OkHttpUtils.post(Constant.modifyUserInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.modifyUserInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // Only a reply that isNetDataSuccess accepts closes the screen. Otherwise
                        // the activity stays open and the text stays editable.
                        if(MethodUtils.isNetDataSuccess(s, ModifyNicknameActivity.this)){

                            Intent intent = new Intent();
                            intent.setClass(ModifyNicknameActivity.this, PersonalInfoActivity.class);
                            intent.putExtra("nickname_new", mEditText.getText().toString());
                            // The caller tells this result apart by code 100 and the
                            // "nickname_new" extra; ModifySummaryActivity uses 101 instead.
                            setResult(100, intent);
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
        // Matches one character in U+4E00 to U+9FA5, the main CJK ideograph block, and each match
        // adds 3.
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
        // Confirm is enabled only when the width is between 1 and 48. Zero width, such as text of
        // spaces only, or an over-budget width disables it. For example, "ab中" counts 1+1+3 = 5,
        // shows 43 and enables confirm. Seventeen CJK characters count 51, show -3 and disable it.
        if (maxNum - count >= 0 && maxNum - count != maxNum) {

            confirmText.setTextColor(getResources().getColor(R.color.white));
            confirm.setOnClickListener(perfectclickListener);
        } else {

            confirmText.setTextColor(getResources().getColor(R.color.confirm_def));
            confirm.setOnClickListener(null);
        }

        // A negative remainder is still displayed as a number, only its color changes.
        if(maxNum - count >= 0){
            //剩余可输入长度
            checkNum.setTextColor(getResources().getColor(R.color.option_default));
        }else {
            //超出长度
            checkNum.setTextColor(getResources().getColor(R.color.num_tips));
        }

    }

}
