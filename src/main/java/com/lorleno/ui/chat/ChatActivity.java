package com.lorleno.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.ui.message.GroupSettingActivity;
import com.lorleno.ui.message.RoomChatSettingActivity;

import java.util.ArrayList;

/**
 * 聊天页: 与一个用户(chatType 1)、群或聊天室(chatType 2)的会话; 显示消息并发送文字
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private String userId;
    private boolean isRoom;
    private EMConversation.EMConversationType conversationType;
    private EMMessage.ChatType messageType;
    private EditText input;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> lines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        boolean group = getIntent().getIntExtra("chatType", 1) == 2;
        isRoom = Constant.ROOMCHATTYPE.equals(getIntent().getStringExtra(Constant.CHATTYPE));
        if (!group) {
            conversationType = EMConversation.EMConversationType.Chat;
            messageType = EMMessage.ChatType.Chat;
        } else if (isRoom) {
            conversationType = EMConversation.EMConversationType.ChatRoom;
            messageType = EMMessage.ChatType.ChatRoom;
        } else {
            conversationType = EMConversation.EMConversationType.GroupChat;
            messageType = EMMessage.ChatType.GroupChat;
        }
        String name = group ? getIntent().getStringExtra("roomName") : getIntent().getStringExtra("userName");
        ((TextView) findViewById(R.id.title)).setText(name == null ? userId : name);
        findViewById(R.id.back).setOnClickListener(this);
        LinearLayout clickRight = (LinearLayout) findViewById(R.id.click_right);
        clickRight.setVisibility(group ? View.VISIBLE : View.GONE);
        clickRight.setOnClickListener(this);
        ((ImageView) findViewById(R.id.right_image)).setImageResource(R.drawable.ico_chat_setting);
        findViewById(R.id.send).setOnClickListener(this);
        input = (EditText) findViewById(R.id.input);
        adapter = new ArrayAdapter<>(this, R.layout.item_chat_line, lines);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        showMessages();
        // 从开黑邀请第一次进入时, 告诉对方已同意
        if ("lorleno".equals(getIntent().getStringExtra(Constant.KAIHEICHATPARAM))) {
            send("我同意了你的开黑邀请");
        }
    }

    private void showMessages() {
        lines.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId, conversationType, true);
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage message : conversation.getAllMessages()) {
            String from = message.getFrom() == null || message.getFrom().equals(me) ? "我" : message.getFrom();
            lines.add(from + "：" + message.getBody().getMessage());
        }
        adapter.notifyDataSetChanged();
    }

    private void send(String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, userId);
        message.setChatType(messageType);
        EMClient.getInstance().chatManager().sendMessage(message);
        showMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    send(text);
                    input.setText("");
                }
                break;
            case R.id.click_right:
                Intent intent = new Intent(this, isRoom ? RoomChatSettingActivity.class : GroupSettingActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
        }
    }
}
