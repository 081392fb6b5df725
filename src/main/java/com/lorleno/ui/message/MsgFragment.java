/*
 * Acts as the message hub. Seven fixed rows each open a screen, and below them is a list of chat
 * conversations read from the EMClient SDK. Every onResume refreshes all of it: MsgPresenter
 * fetches the latest notice per category and the new-friend count, LorleNoMsgPresenter fetches
 * page 1 of the user's created sessions, and the conversation rows are rebuilt. Replies arrive
 * through the IMsgView and ILorlenoMsgView callbacks, which write into views looked up under
 * rootView. myLorlenoHid links the "my lorleno" row to the first created entry.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.cache.UserCacheManager;
import com.lorleno.model.LorlenoCreateBean;
import com.lorleno.presenter.LorleNoMsgPresenter;
import com.lorleno.presenter.MsgPresenter;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.lorleno.LorleNoInviteActivity;
import com.lorleno.ui.lorleno.LorleNoMemberActivity;
import com.lorleno.view.interfaceview.ILorlenoMsgView;
import com.lorleno.view.interfaceview.IMsgView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 消息页: 通讯录、开黑邀请、我发起的开黑、资讯、金币消息、娃娃赠送、发货提醒和会话列表
 */
public class MsgFragment extends Fragment implements IMsgView, ILorlenoMsgView, View.OnClickListener {

    /**
     * Only results for this request code are read in onActivityResult.
     */
    private static final int REQUEST_NEWS = 1;
    private static final int REQUEST_LORLENO = 2;

    private MsgPresenter msgPresenter;
    private LorleNoMsgPresenter lorleNoMsgPresenter;
    private View rootView;
    private LinearLayout conversationList;
    /**
     * The hid of the first entry in the latest created list. It is null until a non-empty list
     * arrives, and null again when the list is empty; in that case the row is also hidden.
     */
    private String myLorlenoHid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg, container, false);
        // All seven rows share this fragment as listener and are told apart by id in onClick.
        int[] rows = {R.id.msg_contacts, R.id.msg_lorleno, R.id.msg_my_lorleno, R.id.msg_news, R.id.msg_gold, R.id.msg_wawa, R.id.msg_deliver};
        for (int id : rows) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        conversationList = (LinearLayout) rootView.findViewById(R.id.conversation_list);
        // The presenters are created here, so they exist before onResume first uses them.
        msgPresenter = new MsgPresenter(this);
        lorleNoMsgPresenter = new LorleNoMsgPresenter(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        msgPresenter.getMsgList();
        msgPresenter.getNewFriendsNum();
        // Asks for page "1" with type 0 for the logged-in user.
        lorleNoMsgPresenter.getLorleNoMyCreateList(LorleNoApplication.getLocalStore().getUserData().getUid(), "1", 0);
        // Rebuilt on every resume, so chats that changed while another screen was open appear when
        // the user returns.
        showConversations();
    }

    /**
     * notice 是 msgList 的 result: 每类消息最新的一条, 如 {"news":"...","gold":"..."}
     */
    @Override
    public void setNotice(String notice) {
        try {
            // optString gives "" for a missing key, which blanks that category's line. Text that
            // is not valid JSON is logged, and every line keeps its old text.
            JSONObject jsonObject = new JSONObject(notice);
            setText(R.id.news_notice, jsonObject.optString("news"));
            setText(R.id.gold_notice, jsonObject.optString("gold"));
            setText(R.id.wawa_notice, jsonObject.optString("wawa"));
            setText(R.id.deliver_notice, jsonObject.optString("deliver"));
            setText(R.id.lorleno_notice, jsonObject.optString("lorleno"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNewFriendsNum(String num) {
        TextView newFriendsNum = (TextView) rootView.findViewById(R.id.new_friends_num);
        newFriendsNum.setText(num);
        // The badge is hidden only for exactly "0"; any other string, including "", shows it.
        newFriendsNum.setVisibility("0".equals(num) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMyCreateLorleNoList(List<LorlenoCreateBean.ResultEntity.RstEntity> rst, String pageCount, int type) {
        View row = rootView.findViewById(R.id.msg_my_lorleno);
        if (rst == null || rst.isEmpty()) {
            myLorlenoHid = null;
            row.setVisibility(View.GONE);
        } else {
            // Uses the first entry of the list. For example, with game "X" and user_num 3, the
            // notice reads "X 3人已同意".
            LorlenoCreateBean.ResultEntity.RstEntity last = rst.get(0);
            myLorlenoHid = last.getHid();
            setText(R.id.my_lorleno_notice, last.getGame() + " " + last.getUser_num() + "人已同意");
            row.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invite lists are ignored on this screen.
     */
    @Override
    public void setMyInviteLorleNoList(List<LorlenoCreateBean.ResultEntity.RstEntity> rst, String pageCount, int type) {
    }

    private void setText(int id, String text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }

    private void showConversations() {
        // Clears the old rows first, so repeated resumes do not duplicate conversations.
        conversationList.removeAllViews();
        for (final EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage last = conversation.getLastMessage();
            // Conversations with no message are skipped and get no row.
            if (last == null) {
                continue;
            }
            TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_line, conversationList, false);
            // The row text is the cached name for the conversation id, then "：", then the last
            // message's text.
            row.setText(UserCacheManager.getName(conversation.conversationId()) + "：" + last.getBody().getMessage());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", conversation.conversationId());
                    // Single chats get no extras. Any other type gets chatType 2, and a chat room
                    // also gets CHATTYPE set to ROOMCHATTYPE.
                    if (conversation.getType() != EMConversation.EMConversationType.Chat) {
                        intent.putExtra("chatType", 2);
                    }
                    if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        intent.putExtra(Constant.CHATTYPE, Constant.ROOMCHATTYPE);
                    }
                    startActivity(intent);
                }
            });
            conversationList.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_contacts:
                Intent contacts = new Intent(getActivity(), ContactsActivity.class);
                // Opens contacts on the friends tab.
                contacts.putExtra("contact_type", Constant.CONTACT_TYPE_FRIENDS);
                startActivity(contacts);
                break;
            case R.id.msg_lorleno:
                startActivityForResult(new Intent(getActivity(), LorleNoInviteActivity.class), REQUEST_LORLENO);
                break;
            case R.id.msg_my_lorleno:
                Intent member = new Intent(getActivity(), LorleNoMemberActivity.class);
                // myLorlenoHid may be null here if no created entry has arrived yet.
                member.putExtra("hid", myLorlenoHid);
                startActivity(member);
                break;
            case R.id.msg_news:
                startActivityForResult(new Intent(getActivity(), NewsActivity.class), REQUEST_NEWS);
                break;
            case R.id.msg_gold:
                startActivity(new Intent(getActivity(), MyGoldActivity.class));
                break;
            case R.id.msg_wawa:
                startActivity(new Intent(getActivity(), WawaMsgActivity.class));
                break;
            case R.id.msg_deliver:
                startActivity(new Intent(getActivity(), DeliverGoodsActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on NEWS results whose result code is the custom 200 and that carry data. It
        // then shows the returned title as the news notice.
        if (requestCode == REQUEST_NEWS && resultCode == 200 && data != null) {
            setText(R.id.news_notice, data.getStringExtra("newsTitle"));
        }
    }
}
