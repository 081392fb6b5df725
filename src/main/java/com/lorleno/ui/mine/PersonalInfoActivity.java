/*
 * Runs in two modes chosen by the "complete" extra. After registration (true) it is an edit form:
 * the avatar comes from a single-image picker, the birthday from a date dialog, and sex, nickname
 * and summary are entered directly. Commit hands off to CompletePresenter, which reaches the
 * values through the ICompleteView methods; turnNext moves on to AppendGameActivity. Otherwise the
 * screen loads the user's profile read-only. Taps on nickname and summary open their own edit
 * screens, whose results come back through onActivityResult.
 */
package com.lorleno.ui.mine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.MineBean;
import com.lorleno.presenter.CompletePresenter;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.ICompleteView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人资料: 注册后完善资料 (extra "complete"=true), 否则查看并修改昵称、签名
 */
public class PersonalInfoActivity extends AppCompatActivity implements ICompleteView, View.OnClickListener {
    /**
     * Request code for the image picker; onActivityResult matches it together with
     * ImagePicker.RESULT_CODE_ITEMS.
     */
    private static final int PICK_IMAGE = 1001;
    private boolean complete;
    private ImageView headerImage;
    private EditText nickname, summary;
    private TextView birthday;
    private RadioGroup sex;
    /**
     * Starts empty, so committing without picking an avatar passes an empty list to the presenter.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>();
    private CompletePresenter completePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        complete = getIntent().getBooleanExtra("complete", false);
        headerImage = (ImageView) findViewById(R.id.header_image);
        nickname = (EditText) findViewById(R.id.info_nickname);
        summary = (EditText) findViewById(R.id.info_summary);
        birthday = (TextView) findViewById(R.id.info_birthday);
        sex = (RadioGroup) findViewById(R.id.info_sex);
        findViewById(R.id.back).setOnClickListener(this);
        if (complete) {
            ((TextView) findViewById(R.id.title)).setText("完善资料");
            // The title-bar back button is hidden here, so the screen's own way forward is the
            // commit button.
            findViewById(R.id.back).setVisibility(View.GONE);
            headerImage.setOnClickListener(this);
            birthday.setOnClickListener(this);
            findViewById(R.id.info_commit).setOnClickListener(this);
            // Created only in this branch, and info_commit gets its listener only here too, so
            // setMoreInfo never runs with a null presenter.
            completePresenter = new CompletePresenter(this);
        } else {
            ((TextView) findViewById(R.id.title)).setText("个人资料");
            // Not focusable, so a tap does not open the keyboard and instead reaches onClick,
            // which opens the matching edit screen.
            nickname.setFocusable(false);
            summary.setFocusable(false);
            nickname.setOnClickListener(this);
            summary.setOnClickListener(this);
            for (int i = 0; i < sex.getChildCount(); i++) {
                sex.getChildAt(i).setEnabled(false);
            }
            birthday.setVisibility(View.GONE);
            findViewById(R.id.info_commit).setVisibility(View.GONE);
            getMineInfo();
        }
    }

    private void getMineInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.mineInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.mineInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, PersonalInfoActivity.this)) {
                            MineBean.ResultEntity info = GsonUtils.getInstance().fromJson(s, MineBean.class).getResult();
                            nickname.setText(info.getNickname());
                            summary.setText(info.getSummary());
                            ((RadioButton) findViewById("2".equals(info.getSex()) ? R.id.info_female : R.id.info_male)).setChecked(true);
                            Glide.with(LorleNoApplication.getAppContext()).load(info.getUrl()).into(headerImage);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.header_image:
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(false);
                imagePicker.setSelectLimit(1);
                // The picker is set up for one image without cropping, and the choice comes back
                // in onActivityResult under PICK_IMAGE.
                startActivityForResult(new Intent(this, ImageGridActivity.class), PICK_IMAGE);
                break;
            case R.id.info_birthday:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months run 0 to 11, hence the +1: picking 5 March 2000 gives
                        // month 2 and the text "2000-03-05". The dialog opens at 1 January 1995.
                        birthday.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
                    }
                }, 1995, 0, 1).show();
                break;
            case R.id.info_commit:
                completePresenter.setMoreInfo(selectImages, null);
                break;
            case R.id.info_nickname:
                startActivityForResult(new Intent(this, ModifyNicknameActivity.class)
                        .putExtra("nickname", nickname.getText().toString()), 100);
                break;
            case R.id.info_summary:
                startActivityForResult(new Intent(this, ModifySummaryActivity.class)
                        .putExtra("summary", summary.getText().toString()), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or edit screen returns no Intent, so nothing changes.
        if (data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            selectImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (selectImages.size() > 0) {
                Glide.with(this).load(new File(selectImages.get(0).getPath())).into(headerImage);
            }
        } else if (resultCode == 100) {
            nickname.setText(data.getStringExtra("nickname_new"));
        } else if (resultCode == 101) {
            summary.setText(data.getStringExtra("summary_new"));
        }
    }

    @Override
    public String getGender() {
        // Maps the checked button to the server's codes: female is "2", and anything else,
        // including no selection, is "1".
        return sex.getCheckedRadioButtonId() == R.id.info_female ? "2" : "1";
    }

    @Override
    public String getUserNickname() {
        return nickname.getText().toString().trim();
    }

    @Override
    public String getUserSummary() {
        return summary.getText().toString().trim();
    }

    @Override
    public String getBirthday() {
        // Returned as shown: either the yyyy-MM-dd text written by the date dialog or the layout's
        // initial text if no date was picked.
        return birthday.getText().toString();
    }

    @Override
    public void showMsg(String msg) {
        MethodUtils.MyToast(this, msg);
    }

    @Override
    public void turnNext() {
        // Finishes after starting the next screen, so going back from the game screen does not
        // return to this form.
        Intent intent = new Intent(this, AppendGameActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
