/*
 * Loads the members of the group whose id comes in the "userId" extra, using the roomMemInfo
 * endpoint. It shows them in a five-column grid of avatars and nicknames. The request sends the
 * params map, plus whatever GetToken returns for that map and URL. On a reply that
 * MethodUtils.isNetDataSuccess accepts, the JSON is parsed into RoomMemberBean and passed to
 * showMembers. Tapping a member opens either the viewer's own card or that member's card.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 群成员: 群(userId)的全部成员, 点头像看名片
 */
public class GroupMemberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_member);
        ((TextView) findViewById(R.id.title)).setText("群成员");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The group id is sent as "groupid"; a missing extra puts null into the map.
        map.put("groupid", getIntent().getStringExtra("userId"));
        // Adds two sets of parameters: the plain map, then the token parameters that GetToken
        // builds from the same map and endpoint.
        OkHttpUtils.get(Constant.roomMemInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.roomMemInfo, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, GroupMemberActivity.this)) {
                            showMembers(GsonUtils.getInstance().fromJson(s, RoomMemberBean.class).getResult());
                        }
                    }
                });
    }

    private void showMembers(final List<RoomMemberBean.ResultEntity> members) {
        ((TextView) findViewById(R.id.roomMemberNum)).setText("(" + members.size() + "人)");
        // The adapter is built once per reply and wraps the members list directly.
        CommonAdapter<RoomMemberBean.ResultEntity> adapter = new CommonAdapter<RoomMemberBean.ResultEntity>(this, R.layout.item_headerimage_168, members) {
            @Override
            protected void convert(ViewHolder holder, RoomMemberBean.ResultEntity member, int position) {
                ImageView header = holder.getView(R.id.header_image);
                Glide.with(LorleNoApplication.getAppContext()).load(member.getUrl()).into(header);
                holder.setText(R.id.nickname, member.getNickname());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the same members list the adapter wraps, and the uid taken
                // from it goes into the card intent.
                String uid = members.get(position).getUid();
                boolean self = uid.equals(LorleNoApplication.getLocalStore().getUserData().getUid());
                Intent intent = new Intent(GroupMemberActivity.this, self ? PersonalCardActivity.class : OtherUserCardActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // The grid has 5 columns, so 12 members take 3 rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setAdapter(adapter);
    }
}
