package com.lorleno.ui.home;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ContactBean;
import com.lorleno.model.RoomDetailBean;
import com.lorleno.ui.message.CreateRoomInviteActivity;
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
 * 邀请好友进群(userId): 列出还不在群里("Members")的好友, 所选的人加入该群
 */
public class SelectMemberActivity extends CreateRoomInviteActivity {

    private HashSet<String> memberUids = new HashSet<>();

    @Override
    protected void readMembers() {
        try {
            List<RoomDetailBean.ResultEntity.UsersEntity> members = (List<RoomDetailBean.ResultEntity.UsersEntity>) ObjectSerializer.deserialize(getIntent().getStringExtra("Members"));
            if (members != null) {
                for (RoomDetailBean.ResultEntity.UsersEntity member : members) {
                    memberUids.add(member.getUid());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean canPick(ContactBean.ResultEntity user) {
        return !memberUids.contains(user.getUid());
    }

    @Override
    protected void onPicked(ArrayList<ContactBean.ResultEntity> picked) {
        if (picked.isEmpty()) {
            MethodUtils.MyToast(this, "请选择好友");
            return;
        }
        StringBuilder uids = new StringBuilder();
        for (ContactBean.ResultEntity user : picked) {
            uids.append(uids.length() == 0 ? "" : "#").append(user.getUid());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("uids", uids.toString());
        map.put("type", "0");
        map.put("groupid", getIntent().getStringExtra("userId"));
        OkHttpUtils.get(Constant.enterRoom)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.enterRoom, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, SelectMemberActivity.this)) {
                            MethodUtils.MyToast(SelectMemberActivity.this, "邀请成功");
                            finish();
                        }
                    }
                });
    }
}
