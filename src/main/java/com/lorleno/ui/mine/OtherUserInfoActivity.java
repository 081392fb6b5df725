/*
 * Shows another user's profile read-only. onCreate sets the title bar, wires back to finish and
 * calls getInfo once. getInfo sends the viewer's uid and the "uid" extra as other_uid, signed with
 * GetToken, and fills each text view straight from the response's result object.
 */
package com.lorleno.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
 * 他人的详细资料
 */
public class OtherUserInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_info);
        ((TextView) findViewById(R.id.title)).setText("详细资料");
        findViewById(R.id.click_right).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getInfo();
    }

    private void getInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("other_uid", getIntent().getStringExtra("uid"));
        OkHttpUtils.get(Constant.personInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.personInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // When the check fails the views stay as they are. No error callback is
                        // set, so a failed request also shows nothing new.
                        if (MethodUtils.isNetDataSuccess(s, OtherUserInfoActivity.this)) {
                            try {
                                // getJSONObject throws when result is missing or is not an object.
                                // optString yields "" for absent keys, so a missing field shows
                                // empty. A sex of "1" shows 男, and every other value, including
                                // "", shows 女. Province and city are joined with a space, so two
                                // empty parts show " ".
                                JSONObject result = new JSONObject(s).getJSONObject("result");
                                ((TextView) findViewById(R.id.info_nickname)).setText(result.optString("nickname"));
                                ((TextView) findViewById(R.id.info_remark)).setText(result.optString("remark"));
                                ((TextView) findViewById(R.id.info_sex)).setText("1".equals(result.optString("sex")) ? "男" : "女");
                                ((TextView) findViewById(R.id.info_age)).setText(result.optString("age"));
                                ((TextView) findViewById(R.id.info_star)).setText(result.optString("star"));
                                ((TextView) findViewById(R.id.info_birthday)).setText(result.optString("birthday"));
                                ((TextView) findViewById(R.id.info_city)).setText(result.optString("province") + " " + result.optString("city"));
                                ((TextView) findViewById(R.id.info_summary)).setText(result.optString("summary"));
                            } catch (JSONException e) {
                                // Only the result lookup can throw here, so either all fields are
                                // filled or none are.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
