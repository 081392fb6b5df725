/*
 * Collects a feedback text and posts it with the user's id to the feedback endpoint. onCreate
 * relabels the shared title bar, hides its right image and shows "提交" on the finish button, then
 * routes the back and submit taps to onClick. A submit first checks the trimmed text. It then
 * sends a request whose signature params come from GetToken over the same map and URL. The screen
 * closes only when the server response passes isNetDataSuccess.
 */
package com.lorleno.ui.mine;

import android.os.Bundle;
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

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ((TextView) findViewById(R.id.title)).setText("意见反馈");
        findViewById(R.id.right_image).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.finish_txt)).setText("提交");
        content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.click_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.click_finish:
                // Trimmed, so input made only of spaces counts as empty and nothing is sent.
                String text = content.getText().toString().trim();
                if (text.isEmpty()) {
                    MethodUtils.MyToast(this, "请输入反馈内容");
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                map.put("content", text);
                OkHttpUtils.post(Constant.feedBack)
                        .params(map)
                        .params(LorleNoApplication.GetToken(map, Constant.feedBack, this))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // Only a successful response closes the screen. A failed check, or
                                // a failed request (no error callback is set here), leaves the
                                // typed text in place for another try.
                                if (MethodUtils.isNetDataSuccess(s, FeedBackActivity.this)) {
                                    MethodUtils.MyToast(FeedBackActivity.this, "感谢您的反馈");
                                    finish();
                                }
                            }
                        });
                break;
        }
    }
}
