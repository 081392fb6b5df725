/*
 * Edits a group introduction, showing how many of 140 characters remain and enabling confirm only
 * while the text has non-whitespace content. The text watcher switches the confirm listener on and
 * off, starting from the disabled state set in initHeader. Confirm returns the text as the extra
 * "groupIntroduce" with RESULT_OK and finishes. Back finishes without setting any result.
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

public class ModifyGroupIntroduceActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.back) LinearLayout back;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.right_txt) TextView rightTxt;
    @BindView(R.id.click_right) LinearLayout clickRight;
    @BindView(R.id.mEditText) EditText mEditText;
    @BindView(R.id.check_num) TextView checkNum;
    @BindView(R.id.activity_modify_summary) LinearLayout activityModifySummary;
    
    /**
     * Remaining-character count shown in checkNum; it is 140 minus the current length and would be
     * negative for text longer than 140 characters.
     */
    private int number=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group_introduce);
        ButterKnife.bind(this);
        initHeader();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Example: typing 12 characters gives 140 - 12 = 128, which is shown as "128".
                 number = 140 - s.length();
                checkNum.setText(number+"");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s is the text after the change; whitespace-only text counts as empty, so
                // confirm stays grey and unclickable.
                if (s!=null&&s.toString().trim().length()>0){
                    rightTxt.setTextColor(getResources().getColor(R.color.white));
                    clickRight.setOnClickListener(ModifyGroupIntroduceActivity.this);
                }else{
                    rightTxt.setTextColor(getResources().getColor(R.color.confirm_def));
                    clickRight.setOnClickListener(null);
                }
            }
        });
    }


    private void initHeader() {
       back.setOnClickListener(this);
        title.setText("群介绍");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setText("确定");
        rightTxt.setTextColor(getResources().getColor(R.color.confirm_def));
        // Confirm starts disabled by having no listener; afterTextChanged attaches this activity
        // as its listener once real text exists.
        clickRight.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                   finish();
                break;
            case R.id.click_right:
                  // The intent only carries the result back to the caller; it is handed to
                  // setResult and is not used to start any activity.
                  Intent intent = new Intent(this, CreateGroupActivity.class);
                  // The raw text is returned, including any leading or trailing whitespace; only
                  // the enable check trims it.
                  intent.putExtra("groupIntroduce",mEditText.getText().toString());
                  setResult(RESULT_OK,intent);
                  finish();
                break;

        }
    }
}
