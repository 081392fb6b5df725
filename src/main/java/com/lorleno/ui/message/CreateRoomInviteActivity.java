/*
 * Lets the user tick friends from a list and then acts on the ticked ones. onCreate sets up the
 * rows, then readMembers pre-fills checkedUids and loadUsers fetches friends through request.
 * request keeps only the users that canPick accepts. Tapping "确定" collects the listed users whose
 * uid is in checkedUids and passes them to onPicked. By default onPicked returns them serialized
 * as "inviteUsers". Subclasses override readMembers, canPick and onPicked to reuse the screen, and
 * submitPicked is the shared way to send picks to the server.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.ContactBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.ObjectSerializer;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 建群时邀请好友: 勾选好友, "确定"把所选的人(序列化)作为 "inviteUsers" 返回
 */
public class CreateRoomInviteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The rows currently shown; each successful request replaces the whole list.
     */
    protected ArrayList<ContactBean.ResultEntity> userList = new ArrayList<>();
    /**
     * Ticks are kept here by uid rather than in the row views, so they survive scrolling and a
     * reload of the list.
     */
    protected HashSet<String> checkedUids = new HashSet<>();
    private CommonAdapter<ContactBean.ResultEntity> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member);
        ((TextView) findViewById(R.id.title)).setText(getTitleText());
        ((TextView) findViewById(R.id.right_txt)).setText("确定");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.click_right).setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<ContactBean.ResultEntity>(this, R.layout.item_select_member, userList) {
            @Override
            protected void convert(ViewHolder holder, final ContactBean.ResultEntity user, int position) {
                ImageView header = holder.getView(R.id.header_image);
                Glide.with(LorleNoApplication.getAppContext()).load(user.getUrl()).into(header);
                holder.setText(R.id.nickname, user.getNickname());
                final CheckBox check = holder.getView(R.id.check);
                check.setOnClickListener(null);
                // Each bind takes the tick state from checkedUids, because a recycled CheckBox
                // still shows the tick from its previous row.
                check.setChecked(checkedUids.contains(user.getUid()));
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box has already toggled when the click arrives, so its new state
                        // decides whether the uid is added or removed.
                        if (check.isChecked()) {
                            checkedUids.add(user.getUid());
                        } else {
                            checkedUids.remove(user.getUid());
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
        // Pre-ticks are in checkedUids before the friend list request is sent, so the first rows
        // bound show them.
        readMembers();
        loadUsers();
    }

    /**
     * 上次选过的人 ("Members", 没有时为 "")
     */
    protected void readMembers() {
        try {
            // A null result leaves nothing ticked. An IOException is only logged.
            ArrayList<ContactBean.ResultEntity> members = (ArrayList<ContactBean.ResultEntity>) ObjectSerializer.deserialize(getIntent().getStringExtra("Members"));
            if (members != null) {
                for (ContactBean.ResultEntity member : members) {
                    checkedUids.add(member.getUid());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected String getTitleText() {
        return "邀请好友";
    }

    /**
     * 我的好友
     */
    protected void loadUsers() {
        HashMap<String, String> map = new HashMap<>();
        // The friend list is requested by sending the user's own uid as "other_uid".
        map.put("other_uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        request(Constant.friendsList, map);
    }

    protected void request(String url, HashMap<String, String> map) {
        OkHttpUtils.get(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, CreateRoomInviteActivity.this)) {
                            List<ContactBean.ResultEntity> result = GsonUtils.getInstance().fromJson(s, ContactBean.class).getResult();
                            // The list is cleared before refilling, so a repeated request replaces
                            // rows instead of appending them. checkedUids is not cleared.
                            userList.clear();
                            for (ContactBean.ResultEntity user : result) {
                                // canPick filters here, so it decides which friends can ever be
                                // shown, ticked and returned.
                                if (canPick(user)) {
                                    userList.add(user);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    protected boolean canPick(ContactBean.ResultEntity user) {
        return true;
    }

    /**
     * 返回所选的好友
     */
    protected void onPicked(ArrayList<ContactBean.ResultEntity> picked) {
        // If serialization fails, the error is only logged and the screen stays open with no
        // result set.
        try {
            Intent intent = new Intent();
            intent.putExtra("inviteUsers", ObjectSerializer.serialize(picked));
            setResult(RESULT_OK, intent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把所选的人 ("uids", 以 "#" 相连) 连同 map 提交给群("userId")的 url; 没选人时提示 none, 成功时提示 done 并关闭
     */
    protected void submitPicked(ArrayList<ContactBean.ResultEntity> picked, String none, String url, HashMap<String, String> map, final String done) {
        // An empty pick shows the none message and sends nothing.
        if (picked.isEmpty()) {
            MethodUtils.MyToast(this, none);
            return;
        }
        StringBuilder uids = new StringBuilder();
        for (ContactBean.ResultEntity user : picked) {
            // Uids are joined with "#" and no leading separator: "a", "b" and "c" give "a#b#c".
            uids.append(uids.length() == 0 ? "" : "#").append(user.getUid());
        }
        // These three keys overwrite any entries of the same name that the caller put in map.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("uids", uids.toString());
        map.put("groupid", getIntent().getStringExtra("userId"));
        OkHttpUtils.get(url)
                .params(map)
                .params(LorleNoApplication.GetToken(map, url, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, CreateRoomInviteActivity.this)) {
                            MethodUtils.MyToast(CreateRoomInviteActivity.this, done);
                            finish();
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
            case R.id.click_right:
                ArrayList<ContactBean.ResultEntity> picked = new ArrayList<>();
                // Only users still in userList count. A ticked uid that is not listed, such as an
                // earlier pick the server no longer returns, is dropped.
                for (ContactBean.ResultEntity user : userList) {
                    if (checkedUids.contains(user.getUid())) {
                        picked.add(user);
                    }
                }
                onPicked(picked);
                break;
        }
    }
}
