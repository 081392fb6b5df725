/*
 * Manages the current user's relation to another user, whose id arrives as the "uid" extra: a
 * private note, the blacklist state and reports. Every request goes through request, which adds
 * both ids, merges optional extra params and signs them with GetToken. One shared callback then
 * decides from the URL what the response means. onCreate loads the note and the blacklist status
 * at start, so remark, blackTxt and isBlack reflect the server before the first toggle.
 */
package com.lorleno.ui.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更多：备注、黑名单、举报
 */
public class MoreActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The report dialog lists these entries and sends the chosen entry's text itself: tapping
     * index 1 sends REASONS[1] as "content".
     */
    private static final String[] REASONS = {"色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "其他"};
    private String uid;
    /**
     * Set only from server responses. It decides whether a tap on the blacklist row removes the
     * user at once or first asks for confirmation.
     */
    private boolean isBlack;
    private EditText remark;
    private TextView blackTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        uid = getIntent().getStringExtra("uid");
        ((TextView) findViewById(R.id.title)).setText("更多");
        findViewById(R.id.click_right).setVisibility(View.GONE);
        remark = (EditText) findViewById(R.id.more_remark);
        blackTxt = (TextView) findViewById(R.id.more_black_txt);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more_save_remark).setOnClickListener(this);
        findViewById(R.id.more_black).setOnClickListener(this);
        findViewById(R.id.more_report).setOnClickListener(this);
        request(Constant.getNameMark, null);
        request(Constant.singleBlankStatus, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more_save_remark:
                HashMap<String, String> note = new HashMap<>();
                // Sent untrimmed, and an empty note is sent as well.
                note.put("note", remark.getText().toString());
                request(Constant.renameMark, note);
                break;
            case R.id.more_black:
                // Removal needs no confirmation. Adding shows a dialog first, because it also
                // cancels the follows in both directions.
                if (isBlack) {
                    request(Constant.delBlackList, null);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("加入黑名单后，你们将互相取消关注")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    request(Constant.addBlackList, null);
                                }
                            }).show();
                }
                break;
            case R.id.more_report:
                new AlertDialog.Builder(this).setTitle("举报").setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> content = new HashMap<>();
                        content.put("content", REASONS[which]);
                        request(Constant.report, content);
                    }
                }).show();
                break;
        }
    }

    private void request(final String url, HashMap<String, String> extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("other_uid", uid);
        // Extra keys are put after uid and other_uid, so a colliding key would replace them; the
        // callers here pass only note or content.
        if (extra != null) {
            map.putAll(extra);
        }
        OkHttpUtils.get(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (!MethodUtils.isNetDataSuccess(s, MoreActivity.this)) {
                            return;
                        }
                        // Stays "" when the body is not a JSON object, and optString also gives ""
                        // when result is absent.
                        String result = "";
                        try {
                            result = new JSONObject(s).optString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (url.equals(Constant.getNameMark)) {
                            remark.setText(result);
                        } else if (url.equals(Constant.renameMark)) {
                            MethodUtils.MyToast(MoreActivity.this, "备注已保存");
                        } else if (url.equals(Constant.report)) {
                            MethodUtils.MyToast(MoreActivity.this, "举报成功，我们会尽快处理");
                        } else {
                            isBlack = "1".equals(result);
                            blackTxt.setText(isBlack ? "移出黑名单" : "加入黑名单");
                            if (!url.equals(Constant.singleBlankStatus)) {
                                MethodUtils.MyToast(MoreActivity.this, isBlack ? "已加入黑名单" : "已移出黑名单");
                            }
                        }
                    }
                });
    }
}
