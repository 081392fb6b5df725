/*
 * Sets up one conversation from the launching intent, picking the SDK conversation and message
 * types, then shows its messages from the local conversation store. Sending goes through send,
 * which tags picture expressions with an attribute, hands the message to the chat SDK, logs the
 * text to the server through addChatLog and re-reads the conversation. Tapping the first
 * expression cell starts an upload chain: the image picker, onActivityResult, getToken, the upload
 * through LorleNoApplication.GetUpLoadManage and finally showExpressions. messages and expressions
 * are the lists behind the two adapters and are refilled in place, never replaced.
 */
package com.lorleno.ui.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.view.GlideImageLoader;
import com.lorleno.R;
import com.lorleno.adapter.MyFragmentPagerAdapter;
import com.lorleno.app.Constant;
import com.lorleno.app.EmojiConfig;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.cache.UserCacheManager;
import com.lorleno.cache.expressioncache.ExpressionCacheManager;
import com.lorleno.ui.message.GroupSettingActivity;
import com.lorleno.ui.message.RoomChatSettingActivity;
import com.lorleno.ui.talktip.EmojiFragment;
import com.lorleno.util.EmojiconImageExpressionData;
import com.lorleno.util.MethodUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 聊天页: 与一个用户(chatType 1)、群或聊天室(chatType 2)的会话; 显示消息, 发送文字、emoji 和图片表情
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the image picker; onActivityResult only reacts to this value.
     */
    private static final int IMAGE_PICKER = 100;
    /** 图片表情消息的属性: 表情图片的地址 */
    private static final String EXPRESSION = "expression_url";

    /**
     * The conversation id: the other user's id in a one-to-one chat, or the group or room id. It
     * is the conversation key, the recipient of each message and the to_uid of the server log.
     */
    private String userId;
    /**
     * Only matters in group mode, where it picks the chat room types and the room settings screen.
     */
    private boolean isRoom;
    private EMConversation.EMConversationType conversationType;
    private EMMessage.ChatType messageType;
    private EditText input;
    private ViewPager emojiContent;
    private GridView expressionGrid;
    private ArrayAdapter<EMMessage> adapter;
    /**
     * Backing list of the message adapter; showMessages clears and refills it, so the adapter
     * keeps the same list object.
     */
    private ArrayList<EMMessage> messages = new ArrayList<>();
    /**
     * Backing list of the expression grid, empty until showExpressions runs. Position 0 is drawn
     * and handled as the add button, so its own entry is never shown or sent.
     */
    private List<EaseEmojicon> expressions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        // Only chatType 2 means group mode; a missing extra defaults to 1, a one-to-one chat.
        boolean group = getIntent().getIntExtra("chatType", 1) == 2;
        isRoom = Constant.ROOMCHATTYPE.equals(getIntent().getStringExtra(Constant.CHATTYPE));
        // Example: chatType 2 with the room chat type string gives ChatRoom types; chatType 2
        // without it gives GroupChat; any other chatType gives Chat whatever isRoom is.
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
        // In group mode roomName is used, otherwise userName; when the chosen extra is null the
        // title falls back to the cached name for userId.
        String name = group ? getIntent().getStringExtra("roomName") : getIntent().getStringExtra("userName");
        ((TextView) findViewById(R.id.title)).setText(name == null ? UserCacheManager.getName(userId) : name);
        findViewById(R.id.back).setOnClickListener(this);
        LinearLayout clickRight = (LinearLayout) findViewById(R.id.click_right);
        // The settings button shows only in group mode, so its click case is reached only there.
        clickRight.setVisibility(group ? View.VISIBLE : View.GONE);
        clickRight.setOnClickListener(this);
        ((ImageView) findViewById(R.id.right_image)).setImageResource(R.drawable.ico_chat_setting);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.chat_emoji).setOnClickListener(this);
        findViewById(R.id.chat_expression).setOnClickListener(this);
        input = (EditText) findViewById(R.id.id_content);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new EmojiFragment());
        emojiContent = (ViewPager) findViewById(R.id.chat_emoji_content);
        emojiContent.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        expressionGrid = (GridView) findViewById(R.id.expression_grid);
        // The layout resource is 0 because getView builds each cell itself, reusing convertView as
        // an ImageView.
        expressionGrid.setAdapter(new ArrayAdapter<EaseEmojicon>(this, 0, expressions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(ChatActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(-1, 150));
                if (position == 0) {
                    image.setImageResource(R.drawable.ico_addpic);
                } else {
                    Glide.with(ChatActivity.this).load(getItem(position).getBigIconPath()).into(image);
                }
                return image;
            }
        });
        expressionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一项是添加表情: 选一张图片上传, 存为表情
                if (position == 0) {
                    // Single mode without crop, so one image comes back; the result reaches
                    // onActivityResult under IMAGE_PICKER.
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setMultiMode(false);
                    imagePicker.setCrop(false);
                    startActivityForResult(new Intent(ChatActivity.this, ImageGridActivity.class), IMAGE_PICKER);
                } else {
                    expressionGrid.setVisibility(View.GONE);
                    // The body is the placeholder text and the picture URL travels in the
                    // EXPRESSION attribute, which the message list reads to show the image.
                    send("[动画表情]", expressions.get(position).getBigIconPath());
                }
            }
        });
        adapter = new ArrayAdapter<EMMessage>(this, 0, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
                EMMessage message = getItem(position);
                String me = EMClient.getInstance().getCurrentUser();
                // A null sender or the current SDK user is shown as 我; anyone else by the cached
                // name.
                String from = message.getFrom() == null || message.getFrom().equals(me) ? "我" : UserCacheManager.getName(message.getFrom());
                ((TextView) view.findViewById(R.id.chat_line)).setText(withEmoji(from + "：" + message.getBody().getMessage()));
                String expression = message.getStringAttribute(EXPRESSION, null);
                ImageView image = (ImageView) view.findViewById(R.id.expression_image);
                // Visibility is set in both directions because rows are reused; without GONE a
                // recycled row would keep the previous picture.
                image.setVisibility(expression == null ? View.GONE : View.VISIBLE);
                if (expression != null) {
                    Glide.with(ChatActivity.this).load(expression).into(image);
                }
                return view;
            }
        };
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        showMessages();
        // 从开黑邀请第一次进入时, 告诉对方已同意
        if (savedInstanceState == null && "lorleno".equals(getIntent().getStringExtra(Constant.KAIHEICHATPARAM))) {
            // Sent through send, so this reply is also logged to the server and appears in the
            // list at once; the null savedInstanceState check keeps a recreated screen from
            // sending it again.
            send("我同意了你的开黑邀请", null);
        }
    }

    private void showMessages() {
        messages.clear();
        // The true flag asks the SDK to create the conversation when none exists, so a new chat
        // still has a conversation to read.
        messages.addAll(EMClient.getInstance().chatManager().getConversation(userId, conversationType, true).getAllMessages());
        adapter.notifyDataSetChanged();
    }

    private void showExpressions() {
        expressions.clear();
        // Re-read from EmojiconImageExpressionData each time, so expressions added by an upload
        // appear the next time it runs.
        expressions.addAll(EmojiconImageExpressionData.getData().getEmojiconList());
        ((ArrayAdapter) expressionGrid.getAdapter()).notifyDataSetChanged();
    }

    /** emoji 字符显示为图片 */
    private CharSequence withEmoji(String text) {
        SpannableString sp = new SpannableString(text);
        // Each match within the pattern's character ranges is looked up in two steps: decodeMap
        // turns the character into a code, and sEmojisMap turns the code into a drawable resource.
        Matcher matcher = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]").matcher(text);
        while (matcher.find()) {
            String code = EmojiConfig.decodeMap.get(matcher.group());
            // If either lookup misses, the character stays as plain text.
            if (code != null && EmojiConfig.sEmojisMap.get(code) != null) {
                Drawable drawable = getResources().getDrawable(EmojiConfig.sEmojisMap.get(code));
                // Bounds are required because ImageSpan draws the drawable within them; 42 by 42
                // pixels sets the emoji size.
                drawable.setBounds(0, 0, 42, 42);
                sp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }

    private void send(String text, String expression) {
        EMMessage message = EMMessage.createTxtSendMessage(text, userId);
        // Sets the delivery kind chosen in onCreate, so group and room messages are not sent as
        // one-to-one chats.
        message.setChatType(messageType);
        if (expression != null) {
            message.setAttribute(EXPRESSION, expression);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Only the text is logged; an expression's picture URL is not sent to the log.
        addChatLog(text);
        // Re-reads the whole conversation so the new message is listed.
        showMessages();
    }

    /**
     * 保存聊天记录
     */
    private void addChatLog(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // In group mode this is the group or room id, not a user id.
        map.put("to_uid", userId);
        map.put("chat_detail", text);
        OkHttpUtils.post(Constant.addChatLog)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.addChatLog, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The returned boolean is ignored; nothing on this screen waits for the
                        // log to succeed.
                        MethodUtils.isNetDataSuccess(s, ChatActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is ignored; only the first item is used, which fits the single mode
        // set before the picker started.
        if (requestCode == IMAGE_PICKER && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            getToken(images.get(0).path);
        }
    }

    /**
     * 上传图片表情: 取上传 token, 上传到七牛, 存入表情缓存
     */
    private void getToken(final String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // num is "1" and only paths[0] is read from the response.
        map.put("num", "1");
        map.put("sct", LorleNoApplication.GetSct());
        OkHttpUtils.get(Constant.imgToken)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.imgToken, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // This response is parsed by hand: any code other than 0 shows the
                            // server message and stops before the upload.
                            if (jsonObject.getInt("code") != 0) {
                                MethodUtils.MyToast(ChatActivity.this, jsonObject.getString("message"));
                                return;
                            }
                            String token = jsonObject.getJSONObject("result").getString("token");
                            // The upload key is the server path plus the local file's extension:
                            // path /a/b.png with paths[0] p gives key p.png.
                            String name = jsonObject.getJSONObject("result").getJSONArray("paths").getString(0) + path.substring(path.lastIndexOf("."));
                            // The final null passes no upload options; complete runs when the
                            // upload ends, with the key it was stored under.
                            LorleNoApplication.GetUpLoadManage().put(path, name, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // a failed upload delivers no response body
                                    if (res == null) {
                                        return;
                                    }
                                    // 上传的图片在服务器的 /file/ 下
                                    String url = Constant.AppHostServerUrl + "/file/" + key;
                                    // Both arguments are the same URL; showExpressions then
                                    // reloads the grid.
                                    ExpressionCacheManager.save(url, url);
                                    showExpressions();
                                }
                            }, null);
                        } catch (JSONException e) {
                            // A missing or mistyped field only prints a stack trace; no message is
                            // shown and nothing is uploaded.
                            e.printStackTrace();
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
            case R.id.send:
                String typed = input.getText().toString().trim();
                // Input that is empty after trimming is not sent and the field keeps its content.
                if (!TextUtils.isEmpty(typed)) {
                    // [1xx] 发送为 emoji 字符
                    String text = typed;
                    // The matcher scans the typed text while replacements go into text, so match
                    // positions stay valid. Codes missing from codeMap stay as typed; example:
                    // "hi[101]" with a mapping for [101] sends hi followed by that emoji
                    // character.
                    Matcher matcher = Pattern.compile("\\[1[0-9]{2}\\]").matcher(typed);
                    while (matcher.find()) {
                        if (EmojiConfig.codeMap.get(matcher.group()) != null) {
                            text = text.replace(matcher.group(), EmojiConfig.codeMap.get(matcher.group()));
                        }
                    }
                    send(text, null);
                    input.setText("");
                }
                break;
            case R.id.chat_emoji:
                // The two panels are exclusive: opening emoji hides the expression grid, and the
                // emoji panel toggles on each tap.
                expressionGrid.setVisibility(View.GONE);
                emojiContent.setVisibility(emojiContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.chat_expression:
                emojiContent.setVisibility(View.GONE);
                // Reloads before toggling, so the grid reflects the latest list when it opens; the
                // reload also runs when closing.
                showExpressions();
                expressionGrid.setVisibility(expressionGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.click_right:
                // isRoom picks the settings screen; both receive the same userId extra.
                Intent intent = new Intent(this, isRoom ? RoomChatSettingActivity.class : GroupSettingActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
        }
    }
}
