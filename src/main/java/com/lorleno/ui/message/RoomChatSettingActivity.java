/*
 * Shows the settings of one chat room: its name, member count, summary and a six-column grid of
 * member avatars. The room id comes from the launching intent's "userId" extra. onCreate binds the
 * views and wires the header clicks. Only when that extra is present does it call getData, whose
 * callbacks parse the reply into ChatRoomDetailBean and pass it to initView. The id is kept in
 * chatRoomId, which onClick shares with the member-list screen and with quitRoom; on a successful
 * quit reply, quitRoom closes every activity tracked by ActivityManagerUtils.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.ChatRoomDetailBean;
import com.lorleno.util.ActivityManagerUtils;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.ExpandableTextView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoomChatSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The view fields below stay null until ButterKnife.bind in onCreate fills them from the
     * layout ids.
     */
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.show_name)
    TextView showName;
    @BindView(R.id.add_game_name)
    LinearLayout addGameName;
    @BindView(R.id.chose_name)
    LinearLayout choseName;
    @BindView(R.id.member_count)
    TextView memberCount;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.go_members)
    LinearLayout goMembers;
    @BindView(R.id.quit_room)
    ImageView quitRoom;
    @BindView(R.id.activity_create_room)
    RelativeLayout activityCreateRoom;
    @BindView(R.id.mExpandableTextView)
    ExpandableTextView mExpandableTextView;
    @BindView(R.id.member_num)
    TextView memberNum;
    /**
     * Set only when the intent carries a non-empty "userId" extra; otherwise it stays null and is
     * still sent as the room id by the member screen and the quit request.
     */
    private String chatRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chat_setting);
        ButterKnife.bind(this);
        initHeader();
        // Without a non-empty id no request is made, so the name, count, summary and grid keep
        // their layout defaults.
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("userId"))) {
            chatRoomId = getIntent().getStringExtra("userId");
            getData(chatRoomId);
        }

    }

    /**
     * Sends the current user's uid and the room id, signed with a token built from the same
     * parameters and URL, and renders whatever reply passes MethodUtils.isNetDataSuccess.
     */
    private void getData(String groupId) {
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        param1.put("groupid", groupId);
        // With this cache mode a cached reply, if one exists, is delivered to onCacheSuccess
        // first, and the network reply then reaches onSuccess. initView can therefore run twice,
        // the second time replacing the cached contents.
        OkHttpUtils.get(Constant.chatRoomInfo).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(param1)
                .params(LorleNoApplication.GetToken(param1, Constant.chatRoomInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, RoomChatSettingActivity.this)) {
                            ChatRoomDetailBean entity = GsonUtils.getInstance().fromJson(s, ChatRoomDetailBean.class);
                            initView(entity);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, RoomChatSettingActivity.this)) {
                            ChatRoomDetailBean entity = GsonUtils.getInstance().fromJson(s, ChatRoomDetailBean.class);
                            initView(entity);
                        }
                    }
                });
    }

    /**
     * Fills the text views and builds a new adapter and layout manager on every call, so a second
     * call fully replaces the grid instead of appending to it.
     */
    private void initView(ChatRoomDetailBean entity) {
        showName.setText(entity.getResult().getName());
        // For example, a people_num of 12 shows "(12成员)".
        memberNum.setText("(" + entity.getResult().getPeople_num() + "成员)");
        mExpandableTextView.setText(entity.getResult().getSummary());
        List<ChatRoomDetailBean.ResultEntity.UsersEntity> users = entity.getResult().getUsers();
        CommonAdapter<ChatRoomDetailBean.ResultEntity.UsersEntity> roomDatailAdapter = new CommonAdapter<ChatRoomDetailBean.ResultEntity.UsersEntity>(this, R.layout.item_headerimage_168, users) {
            @Override
            protected void convert(ViewHolder viewHolder, ChatRoomDetailBean.ResultEntity.UsersEntity usersEntity, int position) {
                ImageView imageview = (ImageView) viewHolder.getView(R.id.header_image);
                Glide.with(RoomChatSettingActivity.this).load(usersEntity.getUrl()).into(imageview);
                viewHolder.setText(R.id.nickname,usersEntity.getNickname());
            }
        };
        // Six columns, scrolling vertically: 14 members lay out as rows of 6, 6 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        memberList.setLayoutManager(gridLayoutManager);
        memberList.setAdapter(roomDatailAdapter);
    }


    /**
     * Hides the right header icon and routes back, quit and member-list clicks to onClick.
     */
    private void initHeader() {
        back.setOnClickListener(this);
        rightImage.setVisibility(View.GONE);
        title.setText("聊天室设置");
        title.getPaint().setFakeBoldText(true);
        quitRoom.setOnClickListener(this);
        goMembers.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.go_members:
                // The room id is passed on under the same "userId" key this screen reads.
                Intent intent = new Intent(this, ChatRoomMemberActivity.class);
                intent.putExtra("userId", chatRoomId);
                startActivity(intent);
                break;
            case R.id.quit_room:
                // finish runs right after the request is started, without waiting for its reply.
                quitRoom();
                finish();
                break;
        }
    }

    /**
     * Sends type "1" with the uid and room id to the enter-or-quit endpoint. Only a reply accepted
     * by isNetDataSuccess shows the toast and closes the activities.
     */
    private void quitRoom() {
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        param1.put("groupid", chatRoomId);
        param1.put("type", "1");
        OkHttpUtils.get(Constant.enterOrQuitRoom)
                .params(param1)
                .params(LorleNoApplication.GetToken(param1, Constant.enterOrQuitRoom, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, RoomChatSettingActivity.this)) {
                            MethodUtils.MyToast(RoomChatSettingActivity.this, "退出聊天室成功");
                            finish();
                            // After this screen finishes, every activity held by
                            // ActivityManagerUtils is also closed.
                            ActivityManagerUtils.getInstance().closeAllActivity();
                        }
                    }
                });
    }
}
