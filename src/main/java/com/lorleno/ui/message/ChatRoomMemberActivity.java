/*
 * Shows a group's members in a six-column grid of avatars and nicknames and opens a member's card
 * when tapped. The group id comes from the "userId" extra; without it no request is made and the
 * grid stays empty. The member list is fetched cache-first, so a cached copy and the network
 * result can both arrive, and each one rebuilds the grid through initView. A tap opens the user's
 * own card when the member's uid equals the logged-in uid, otherwise another user's card, passing
 * the uid either way.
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
import com.lorleno.model.RoomMemberBean;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ChatRoomMemberActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.roomMemberNum)
    TextView roomMemberNum;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Stays empty unless the intent supplies a non-empty id.
     */
    private String roomId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_member);
        ButterKnife.bind(this);

        initData();

        back.setOnClickListener(this);
        title.getPaint().setFakeBoldText(true);
    }

    private void initData() {
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("userId"))) {
            roomId = getIntent().getStringExtra("userId");

            HashMap<String, String> map = new HashMap<>();
            map.put("groupid", roomId);
            map.put("type", "1");

            GetRequest getRequest = OkHttpUtils.get(Constant.chatRoomMem)
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);

            // Token parameters are built from the same map and endpoint as the plain ones.
            getRequest.params(map)
                    .params(LorleNoApplication.GetToken(map, Constant.chatRoomMem,
                            ChatRoomMemberActivity.this));

            getRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (MethodUtils.isNetDataSuccess(s, ChatRoomMemberActivity.this)) {
                        RoomMemberBean roomMemberBean = GsonUtils.getInstance().fromJson(s, RoomMemberBean.class);
                        // Replaces the adapter a cached response may already have installed with
                        // one built from the fresh data.
                        initView(roomMemberBean);
                    }
                }

                @Override
                public void onCacheSuccess(String s, Call call) {
                    // Parses the same way as onSuccess, so cached and fresh data render the same.
                    if (MethodUtils.isNetDataSuccess(s, ChatRoomMemberActivity.this)) {
                        RoomMemberBean roomMemberBean = GsonUtils.getInstance().fromJson(s, RoomMemberBean.class);
                        initView(roomMemberBean);
                    }
                }
            });
        }
    }

    /**
     * Builds a new adapter and layout manager on each call; the click listener reads from the same
     * bean the adapter shows.
     */
    private void initView(final RoomMemberBean roomMemberBean) {
        CommonAdapter<RoomMemberBean.ResultEntity> commonAdapter = new CommonAdapter<RoomMemberBean.ResultEntity>(
                this, R.layout.item_headerimage_168, roomMemberBean.getResult()) {
            @Override
            protected void convert(ViewHolder holder, RoomMemberBean.ResultEntity resultEntity, int position) {
                XCRoundImageViewByXfermode header_image = holder.getView(R.id.header_image);
                // Glide is tied to this activity, so image loads follow its lifecycle.
                Glide.with(ChatRoomMemberActivity.this).load(resultEntity.getUrl()).into(header_image);
                holder.setText(R.id.nickname, resultEntity.getNickname());
            }
        };

        // Six spans with one member per cell, so 13 members fill two full rows and one cell of a
        // third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChatRoomMemberActivity.this, 6);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(commonAdapter);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the same getResult list the adapter was given, so it names the
                // tapped member.
                String uid = roomMemberBean.getResult().get(position).getUid();
                Intent intent;
                // The member uid must be non-null here because equals is called on it.
                if (uid.equals(LorleNoApplication.getLocalStore().getUserData().getUid()))
                    intent = new Intent(ChatRoomMemberActivity.this, PersonalCardActivity.class);
                else
                    intent = new Intent(ChatRoomMemberActivity.this, OtherUserCardActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
