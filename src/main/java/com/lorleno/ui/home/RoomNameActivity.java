/*
 * Lets the user type a group name, shows how many of 48 weighted units remain and returns the text
 * to the caller. Every edit runs dealEditTextData, which recounts the whole text, updates the
 * remaining counter and its colour, and enables the confirm area only when the count is above zero
 * and within the budget. Confirming sets result code 100 with the name under roomname and
 * finishes; perfectclickListener handles both that and the back button.
 */
package com.lorleno.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleno.R;
import com.lorleno.base.BaseActivity;
import com.lorleno.ui.message.CreateGroupActivity;
import com.lorleno.util.PerfectClickListener;

public class RoomNameActivity extends BaseActivity {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.mEditText)
    EditText mEditText;
    @BindView(R.id.check_num)
    TextView checkNum;

    /**
     * Unit budget for the name; the counter shows this minus the weighted length.
     */
    private int maxNum=48;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_name);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        title.setText("群名称");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setText("确定");
        back.setOnClickListener(perfectclickListener);
        mEditText.addTextChangedListener(new myTextWatcher());
    }

    class myTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before the edit is applied; afterTextChanged follows each edit and sets the
            // final enabled state through dealEditTextData.
            if (s.toString().trim() != null) {
                rightTxt.setTextColor(getResources().getColor(R.color.white));
                clickRight.setOnClickListener(perfectclickListener);
            } else {
                rightTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                clickRight.setOnClickListener(null);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            dealEditTextData(s.toString());
        }
    }

    // Chinese characters count 3 units, ASCII letters and digits 1, others 0
    private void dealEditTextData(String s) {
        int count = 0;
        String Reg = "^[\u4e00-\u9fa5]{1}$";
        for (int i = 0; i < s.length(); i++) {
            char cs = s.charAt(i);
            String b = Character.toString(s.charAt(i));
            // Each character is tested alone against the single-ideograph pattern; spaces,
            // punctuation and other letters fall through both branches and add nothing. Example:
            // ab中 gives 1 + 1 + 3 = 5, leaving 43.
            if (b.matches(Reg)) {
                count = count + 3;
            } else if ((cs >= 'a' && cs <= 'z') || (cs >= 'A' && cs <= 'Z') || (cs >= '0' && cs <= '9')) {
                count++;
            }
        }
        checkNum.setText(String.valueOf(maxNum - count));
        // Confirm is off when the budget is exceeded or nothing has counted yet, as with empty
        // text or only spaces, where the remainder is the full 48.
        if (maxNum - count < 0 || maxNum - count == 48) {
            rightTxt.setTextColor(getResources().getColor(R.color.confirm_def));
            clickRight.setOnClickListener(null);
        } else {
            rightTxt.setTextColor(getResources().getColor(R.color.white));
            clickRight.setOnClickListener(perfectclickListener);
        }
        // A negative remainder switches the counter to the warning colour.
        if (maxNum - count < 0) {
            checkNum.setTextColor(getResources().getColor(R.color.num_tips));
        } else {
            checkNum.setTextColor(getResources().getColor(R.color.option_default));
        }
    }
    /**
     * Shared handler for the back and confirm views, dispatched by view id.
     */
    private PerfectClickListener perfectclickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.click_right:
                    Intent intent = new Intent();
                    intent.setClass(RoomNameActivity.this, CreateGroupActivity.class);
                    intent.putExtra("roomname", mEditText.getText().toString());
                    // The caller gets result code 100 with the typed name, untrimmed, under the
                    // roomname extra.
                    setResult(100, intent);
                    finish();
                    break;
            }
        }
    };
}
