/*
 * Shows a chat group's profile screen. It reads a group id from the launching Intent, fetches the
 * group's details, and fills in a header image, the name, the member count, an expandable summary
 * and a five-column grid of member avatars. onCreate binds the views, starts the fetch through
 * getData and sets up the header. The response reaches initView, which stores the parsed bean in a
 * field that onClick later reads to decide what the enter button does. Tapping a member opens
 * either the viewer's own card or another user's card, and coming back from the apply screen with
 * data triggers a fresh fetch.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.RoomDetailBean;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.ExpandableTextView;
import com.lorleno.view.RoundImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupDetailActivity extends AppCompatActivity implements View.OnClickListener {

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
    @BindView(R.id.header_bg)
    ImageView headerBg;
    @BindView(R.id.expandable_text)
    TextView expandableText;
    @BindView(R.id.expand_collapse)
    ImageButton expandCollapse;
    @BindView(R.id.mExpandableTextView)
    ExpandableTextView mExpandableTextView;
    @BindView(R.id.member_count)
    TextView memberCount;
    @BindView(R.id.go_members)
    LinearLayout goMembers;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.enter_room)
    ImageView enterRoom;
    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.member_num)
    TextView memberNum;
    /**
     * Set by getData from the "groupId" extra, and passed on as the "userId" extra to the member
     * list, chat and apply screens.
     */
    private String groupId;
    /**
     * Holds the latest parsed details. It stays null until the first cache or network callback
     * reaches initView, and onClick reads its membership code.
     */
    private RoomDetailBean roomDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // Binding must come before getData and initHeader, since both touch the bound views.
        ButterKnife.bind(this);
        getData();
        initHeader();
        goMembers.setOnClickListener(this);
    }




    /**
     * Sends nothing when the Intent lacks a non-empty "groupId", which leaves the screen empty.
     * The request carries the group id, the signed-in user's uid, and the params GetToken returns
     * for the same map and URL.
     */
    private void getData() {
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("groupId"))) {
            groupId = getIntent().getStringExtra("groupId");
            HashMap<String, String> map = new HashMap<>();
            map.put("groupid", groupId);
            map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
            // With FIRST_CACHE_THEN_REQUEST, a cached body, if one exists, goes to onCacheSuccess
            // first and the live response goes to onSuccess after it. So initView can run twice,
            // and the second pass replaces the views and adapter set by the first.
            OkHttpUtils.get(Constant.chatRoomDatail)
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .params(map)
                    .params(LorleNoApplication.GetToken(map, Constant.chatRoomDatail, this)).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The body is parsed only when isNetDataSuccess accepts it.
                    if (MethodUtils.isNetDataSuccess(s, GroupDetailActivity.this)) {
                        //进行ui初始化
                        RoomDetailBean roomDetailBean = GsonUtils.getInstance().fromJson(s, RoomDetailBean.class);
                        initView(roomDetailBean);
                    }
                }

                @Override
                public void onCacheSuccess(String s, Call call) {
                    if (MethodUtils.isNetDataSuccess(s, GroupDetailActivity.this)) {
                        //进行ui初始化
                        RoomDetailBean roomDetailBean = GsonUtils.getInstance().fromJson(s, RoomDetailBean.class);
                        initView(roomDetailBean);
                    }
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    private void initView(RoomDetailBean roomDetailBean) {
        // Fills every detail view from the bean's result and rebuilds the member grid. The bean is
        // kept so that onClick and later calls see the newest data.
        this.roomDetailBean = roomDetailBean;
        Glide.with(this).load(roomDetailBean.getResult().getGroup_url()).into(headerBg);
        groupName.setText(roomDetailBean.getResult().getName());
        // Shows current members over capacity, e.g. people_num 12 and num 50 give "(12/50)".
        memberNum.setText("(" + roomDetailBean.getResult().getPeople_num() + "/" + roomDetailBean.getResult().getNum() + ")");
        mExpandableTextView.setText(roomDetailBean.getResult().getGroup_summary());
        // Final so the click listener below can map a tapped position back to its user.
        final List<RoomDetailBean.ResultEntity.UsersEntity> users = roomDetailBean.getResult().getUsers();
        CommonAdapter<RoomDetailBean.ResultEntity.UsersEntity> roomDatailAdapter = new CommonAdapter<RoomDetailBean.ResultEntity.UsersEntity>(GroupDetailActivity.this, R.layout.item_headerimage_212, users) {
            @Override
            protected void convert(ViewHolder holder, RoomDetailBean.ResultEntity.UsersEntity users, int position) {
                ImageView imageview = holder.getView(R.id.header_image);
                Glide.with(GroupDetailActivity.this).load(users.getUrl()).into(imageview);
                RoundImageView group_manager = holder.getView(R.id.group_manager);
                // Only the first user in the list gets the badge view. The others hide it with
                // GONE, so a recycled holder does not keep a stale badge.
                if (position == 0) {
                    group_manager.setVisibility(View.VISIBLE);
                } else {
                    group_manager.setVisibility(View.GONE);
                }
            }
        };
        // Five avatars per row, so 12 members fill rows of 5, 5 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(GroupDetailActivity.this, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        memberList.setLayoutManager(gridLayoutManager);
        memberList.setAdapter(roomDatailAdapter);
        roomDatailAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Compares the tapped user's uid with the signed-in uid to choose between the
                // personal card and another user's card. Both screens receive the uid.
                if (users.get(position).getUid().equals(LorleNoApplication.getLocalStore().getUserData().getUid())) {
                    Intent intent = new Intent(GroupDetailActivity.this, PersonalCardActivity.class);
                    intent.putExtra("uid", users.get(position).getUid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GroupDetailActivity.this, OtherUserCardActivity.class);
                    intent.putExtra("uid", users.get(position).getUid());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        Log.i("群资料内Button按钮",roomDetailBean.getResult().getIs_room_member());
        // Picks the enter button's image from the membership code. A code other than "0" to "3"
        // leaves the current image unchanged.
        if (roomDetailBean.getResult().getIs_room_member().equals("1")) {
            enterRoom.setImageResource(R.drawable.apply_enter_group);
        } else if (roomDetailBean.getResult().getIs_room_member().equals("0")) {
            enterRoom.setImageResource(R.drawable.ico_applygroup_d);
        }else if (roomDetailBean.getResult().getIs_room_member().equals("2")) {
            enterRoom.setImageResource(R.drawable.ico_enter_group);
        }else if (roomDetailBean.getResult().getIs_room_member().equals("3")) {
            enterRoom.setImageResource(R.drawable.full);
        }
        // The listener is set only after data arrives, so the button does nothing before the first
        // response.
        enterRoom.setOnClickListener(this);
    }


    /**
     * Sets the fixed title with simulated bold and hides the right-hand image.
     */
    private void initHeader() {
        back.setOnClickListener(this);
        title.setText("群资料");
        title.getPaint().setFakeBoldText(true);
        rightImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Sends result code 7 with an empty Intent back to the caller before closing.
                setResult(7, new Intent());
                finish();
                break;
            case R.id.go_members:
                Intent intent = new Intent(GroupDetailActivity.this, GroupMemberActivity.class);
                intent.putExtra("userId", groupId);
                startActivity(intent);
                break;
            case R.id.enter_room:
                // Uses the same codes as initView. "2" opens the group chat as chatType 2 with the
                // room name, "0" and "3" only show a toast, and "1" opens the apply screen for a
                // result.
                if (roomDetailBean.getResult().getIs_room_member().equals("2")) {
                    Intent enterintent = new Intent(GroupDetailActivity.this, ChatActivity.class);
                    enterintent.putExtra("userId", groupId);
                    enterintent.putExtra("chatType", 2);
                    enterintent.putExtra("roomName", roomDetailBean.getResult().getName());
                    startActivity(enterintent);
                } else if (roomDetailBean.getResult().getIs_room_member().equals("0")) {
                    MethodUtils.MyToast(GroupDetailActivity.this, "您已经申请过了，请耐心等待");
                } else if (roomDetailBean.getResult().getIs_room_member().equals("3")) {
                    MethodUtils.MyToast(GroupDetailActivity.this, "群成员已满");
                } else if (roomDetailBean.getResult().getIs_room_member().equals("1")) {
                    Intent applyintent = new Intent(GroupDetailActivity.this, ApplyEnterGroupActivity.class);
                    applyintent.putExtra("userId", groupId);
                    // The apply screen's answer arrives in onActivityResult below.
                    startActivityForResult(applyintent,5);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored. A returned Intent of any kind triggers a reload,
        // while a null one leaves the screen as it was.
        if (data!=null){
            getData();
        }
    }
}
