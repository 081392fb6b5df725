/*
 * Fetches one article from the newsDetail endpoint, using the "aid" extra and the logged-in uid,
 * plus the token parameters from GetToken. On a reply that passes the success check, it fills the
 * title, time and content from the reply's "result" object.
 */
package com.lorleno.ui.message;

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
 * 资讯详情: 文章(aid)的标题、时间和正文
 */
public class NewsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ((TextView) findViewById(R.id.title)).setText("资讯");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // A missing "aid" extra puts null into the map.
        map.put("aid", getIntent().getStringExtra("aid"));
        OkHttpUtils.get(Constant.newsDetail)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.newsDetail, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, NewsDetailActivity.this)) {
                            try {
                                // getJSONObject throws if "result" is missing or not an object.
                                // The catch only logs, and the three fields stay blank. A missing
                                // field inside "result" shows "" through optString.
                                JSONObject article = new JSONObject(s).getJSONObject("result");
                                ((TextView) findViewById(R.id.news_title)).setText(article.optString("title"));
                                ((TextView) findViewById(R.id.news_time)).setText(article.optString("time_str"));
                                ((TextView) findViewById(R.id.news_content)).setText(article.optString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
