package com.lorleno.ui.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lorleno.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天记录: 一个会话(userId)的全部消息和时间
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
        ArrayList<String> lines = new ArrayList<>();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getIntent().getStringExtra("userId"));
        if (conversation != null) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            for (EMMessage message : conversation.getAllMessages()) {
                lines.add(format.format(new Date(message.getMsgTime())) + " " + message.getFrom() + "：" + message.getBody().getMessage());
            }
        }
        findViewById(R.id.empty_txt).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(new ArrayAdapter<>(this, R.layout.item_chat_line, lines));
    }
}
