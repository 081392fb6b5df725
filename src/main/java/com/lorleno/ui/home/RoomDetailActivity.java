/*
 * Shows one group room's details and lets the current user open or join its chat. onCreate binds
 * views, sets up the title bar and listeners, then initData fetches the room by the roomId intent
 * extra. The parsed RoomDetailBean is kept in a field and rendered by initView into header images,
 * texts, a member counter and a six-column member grid. Tapping enter opens ChatActivity at once
 * for a member, or for anyone else first sends a join request through enterRoom. The enter handler
 * needs the fetched bean, so it does nothing until the detail request has succeeded.
 */
package com.lorleno.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.RoomDetailBean;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.message.GroupMemberActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.LogUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoomDetailActivity extends BaseActivity implements View.OnClickListener {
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
    @BindView(R.id.header_image)
    XCRoundImageViewByXfermode headerImage;
    @BindView(R.id.header_bg)
    ImageView headerBg;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.add_game_name)
    LinearLayout addGameName;
    @BindView(R.id.show_name)
    TextView showName;
    @BindView(R.id.chose_game)
    LinearLayout choseGame;
    @BindView(R.id.show_game)
    TextView showGame;
    @BindView(R.id.chose_gamequ)
    LinearLayout choseGamequ;
    @BindView(R.id.show_gamequ)
    TextView showGamequ;
    @BindView(R.id.member_count)
    TextView memberCount;
    @BindView(R.id.go_members)
    LinearLayout goMembers;
    @BindView(R.id.enter_room)
    ImageView enterRoom;
    @BindView(R.id.member_num)
    TextView memberNum;
    @BindView(R.id.chose_name)
    LinearLayout choseName;
    /**
     * Read from the intent in initData and reused as the group id for the member list, the join
     * request and the chat screen; stays null if initData returns early.
     */
    private String roomId;
    /**
     * Null until the detail request succeeds; the enter-room click checks it, so taps that come
     * before the response are ignored.
     */
    private RoomDetailBean roomDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail);
        // Views must be bound before initHeader and the listener calls below, which all use the
        // bound fields.
        ButterKnife.bind(this);
        initHeader();
        enterRoom.setOnClickListener(this);
        // initData only starts an asynchronous request, so the listeners set on the surrounding
        // lines are in place before any response is handled.
        initData();
        headerImage.setOnClickListener(this);
        goMembers.setOnClickListener(this);
    }

    /**
     * Sends a GET to the room detail endpoint with groupid and the current uid, plus the extra
     * parameters GetToken builds from the same map and URL. Only a response that isNetDataSuccess
     * accepts is parsed and handed to initView; any other response leaves the screen and
     * roomDetailBean unchanged.
     */
    private void initData() {
        if (getIntent() == null || getIntent().getStringExtra("roomId").isEmpty()) return;
        roomId = getIntent().getStringExtra("roomId");
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", roomId);
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.chatRoomDatail)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.chatRoomDatail, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, RoomDetailActivity.this)) {
                            LogUtils.i(s);
                            roomDetailBean = GsonUtils.getInstance().fromJson(s, RoomDetailBean.class);
                            initView(roomDetailBean);
                        }
                    }
                });


    }

    /**
     * Fills the screen from the parsed result: background and owner avatar through Glide with
     * fallback drawables, the values of getName, getGame and getQu, the occupancy counter, and the
     * member grid with its click handling.
     */
    private void initView(RoomDetailBean roomDetailBean) {
        Glide.with(LorleNoApplication.getAppContext()).load(roomDetailBean.getResult().getGame_url()).error(R.drawable.bg).into(headerBg);
        Glide.with(LorleNoApplication.getAppContext()).load(roomDetailBean.getResult().getFangZhu_url()).error(R.drawable.placeholder_headp).into(headerImage);
        showName.setText(roomDetailBean.getResult().getName());
        showGame.setText(roomDetailBean.getResult().getGame());
        showGamequ.setText(roomDetailBean.getResult().getQu());
        // Final so the item click listener below can look up the tapped member by adapter
        // position.
        final List<RoomDetailBean.ResultEntity.UsersEntity> users = roomDetailBean.getResult().getUsers();
        // Shows people_num over num in brackets, so values 3 and 10 give (3/10).
        memberNum.setText("(" +
                roomDetailBean.getResult().getPeople_num() +
                "/" + roomDetailBean.getResult().getNum() + ")");
        // Six avatars per row, filled top to bottom; 8 members lay out as a row of 6 and a row of
        // 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        memberList.setLayoutManager(gridLayoutManager);

        CommonAdapter<RoomDetailBean.ResultEntity.UsersEntity> roomDatailAdapter = new CommonAdapter<RoomDetailBean.ResultEntity.UsersEntity>(this, R.layout.item_headerimage_168, users) {
            @Override
            protected void convert(ViewHolder holder, RoomDetailBean.ResultEntity.UsersEntity member, int position) {
                ImageView imageview = holder.getView(R.id.header_image);
                Glide.with(LorleNoApplication.getAppContext()).load(member.getUrl()).into(imageview);
                holder.setText(R.id.nickname, member.getNickname());
            }
        };
        memberList.setAdapter(roomDatailAdapter);
        // The current user's own entry opens PersonalCardActivity and any other member opens
        // OtherUserCardActivity, both with the member's uid under the uid extra.
        roomDatailAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (users.get(position).getUid().equals(LorleNoApplication.getLocalStore().getUserData().getUid())) {
                    Intent intent = new Intent(RoomDetailActivity.this, PersonalCardActivity.class);
                    intent.putExtra("uid", users.get(position).getUid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RoomDetailActivity.this, OtherUserCardActivity.class);
                    intent.putExtra("uid", users.get(position).getUid());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed.
                return false;
            }
        });
    }

    /**
     * Sets up the title bar: hides the right image, sets the title text and routes the back button
     * to onClick.
     */
    private void initHeader() {
        rightImage.setVisibility(View.GONE);
        title.setText("群详情");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // headerImage is also registered in onCreate but has no case here, so its taps reach
        // default and do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.go_members:
                Intent memberIntent = new Intent(this, GroupMemberActivity.class);
                // The room id goes under the userId extra, the same key the chat intents use for
                // it.
                memberIntent.putExtra("userId", roomId);
                startActivity(memberIntent);
                break;
            case R.id.enter_room:
                if (roomDetailBean == null) return;
                // Only "2" counts as already a member. Any other value goes through the join
                // request.
                if (roomDetailBean.getResult().getIs_room_member().equals("2")) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", roomId);
                    // Same extras as the join path in enterRoom, so a chat opened either way gets
                    // identical input.
                    intent.putExtra("chatType", 2);
                    intent.putExtra("roomName", roomDetailBean.getResult().getName());
                    startActivity(intent);
                } else {
                    enterRoom();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Asks the server to add the current user to the room, sending the uid both as uid and as uids
     * with type 0, then opens the chat only if the response passes isNetDataSuccess. It reads
     * roomDetailBean for the room name; onClick reaches this method only after its null check, so
     * the bean is set here.
     */
    private void enterRoom() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("uids", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("type", "0");
        map.put("groupid", roomId);
        OkHttpUtils.get(Constant.enterRoom)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.enterRoom, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, RoomDetailActivity.this)) {
                            Intent intent = new Intent(RoomDetailActivity.this, ChatActivity.class);
                            intent.putExtra("userId", roomId);
                            intent.putExtra("chatType", 2);
                            intent.putExtra("roomName", roomDetailBean.getResult().getName());
                            startActivity(intent);
                        }
                    }
                });

    }
}
