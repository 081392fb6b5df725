/*
 * Reuses CreateRoomInviteActivity's pick-and-submit screen to remove members from the group whose
 * id comes in the "userId" extra. The candidate list is loaded from roomMemInfo. The logged-in
 * user cannot be picked. The picked members are sent to removeRoomMem.
 */
package com.lorleno.ui.message;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ContactBean;

import java.util.ArrayList;
import java.util.HashMap;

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
        // The group id goes in as "groupid", as in GroupMemberActivity's request to the same
        // endpoint.
        map.put("groupid", getIntent().getStringExtra("userId"));
        request(Constant.roomMemInfo, map);
    }

    @Override
    protected boolean canPick(ContactBean.ResultEntity user) {
        // The current user cannot pick themselves, so they cannot remove themselves.
        return !user.getUid().equals(LorleNoApplication.getLocalStore().getUserData().getUid());
    }

    @Override
    protected void onPicked(ArrayList<ContactBean.ResultEntity> picked) {
        // Sends the picks to removeRoomMem with an empty map of extra parameters.
        submitPicked(picked, "请选择成员", Constant.removeRoomMem, new HashMap<String, String>(), "删除成功");
    }
}
