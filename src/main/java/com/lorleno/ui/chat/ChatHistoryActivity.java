/*
 * Shows a group's chat history as a plain text list, fetched from the server each time the screen
 * opens. onCreate builds a request from the signed-in user's uid and the "userId" extra. When
 * MethodUtils.isNetDataSuccess accepts the reply, the success callback passes it to showRecords,
 * which turns each record into one line and fills the list.
 */
package com.lorleno.ui.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.cache.UserCacheManager;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 聊天记录: 一个群(userId)的全部聊天记录和时间, 从服务器获取
 */
public class ChatHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        ((TextView) findViewById(R.id.title)).setText("聊天记录");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is read as "userId" but sent as "groupid". GetToken is built from this same
        // map, so every entry must be in place before that call.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("groupid", getIntent().getStringExtra("userId"));
        OkHttpUtils.get(Constant.getChatHistory)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getChatHistory, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // If the reply is rejected, the list adapter is never set and the screen
                        // keeps the layout's initial state.
                        if (MethodUtils.isNetDataSuccess(s, ChatHistoryActivity.this)) {
                            showRecords(s);
                        }
                    }
                });
    }

    /**
     * result: [{uid, chat_detail, time_str}], 最早的在前
     */
    private void showRecords(String s) {
        ArrayList<String> lines = new ArrayList<>();
        try {
            JSONArray records = new JSONObject(s).getJSONArray("result");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                // Each line reads as the time string, a space, the sender's name from
                // UserCacheManager, a full-width colon, then the text: "<time> <name>：<text>".
                lines.add(record.getString("time_str") + " " + UserCacheManager.getName(record.getString("uid")) + "：" + record.getString("chat_detail"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty text appears only when no line was parsed. This covers both an empty result
        // and a failure at the first record.
        findViewById(R.id.empty_txt).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(new ArrayAdapter<>(this, R.layout.item_chat_line, lines));
    }
}
