package com.lorleno.ui.message;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ContactBean;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 群主移除群(userId)成员: 勾选成员, "确定"把他们踢出群
 */
public class UpdateRoomMemberActivity extends CreateRoomInviteActivity {

    @Override
    protected void readMembers() {
    }

    @Override
    protected String getTitleText() {
        return "删除成员";
    }

    @Override
    protected void loadUsers() {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", getIntent().getStringExtra("userId"));
        request(Constant.roomMemInfo, map);
    }

    @Override
    protected boolean canPick(ContactBean.ResultEntity user) {
        return !user.getUid().equals(LorleNoApplication.getLocalStore().getUserData().getUid());
    }

    @Override
    protected void onPicked(ArrayList<ContactBean.ResultEntity> picked) {
        if (picked.isEmpty()) {
            MethodUtils.MyToast(this, "请选择成员");
            return;
        }
        StringBuilder uids = new StringBuilder();
        for (ContactBean.ResultEntity user : picked) {
            uids.append(uids.length() == 0 ? "" : "#").append(user.getUid());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("uids", uids.toString());
        map.put("groupid", getIntent().getStringExtra("userId"));
        OkHttpUtils.get(Constant.removeRoomMem)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.removeRoomMem, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, UpdateRoomMemberActivity.this)) {
                            MethodUtils.MyToast(UpdateRoomMemberActivity.this, "删除成功");
                            finish();
                        }
                    }
                });
    }
}
