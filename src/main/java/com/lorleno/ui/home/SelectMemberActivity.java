/*
 * Reuses the invite picker to add friends to an existing group. readMembers collects the current
 * members' uids and canPick hides those friends from the list. onPicked then sends the chosen
 * friends to Constant.enterRoom with "type" "0", through submitPicked.
 */
package com.lorleno.ui.home;

import com.lorleno.app.Constant;
import com.lorleno.model.ContactBean;
import com.lorleno.model.RoomDetailBean;
import com.lorleno.ui.message.CreateRoomInviteActivity;
import com.lorleno.util.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 邀请好友进群(userId): 列出还不在群里("Members")的好友, 所选的人加入该群
 */
public class SelectMemberActivity extends CreateRoomInviteActivity {

    /**
     * Uids already in the group. Unlike the parent's checkedUids, these filter the list instead of
     * pre-ticking rows.
     */
    private HashSet<String> memberUids = new HashSet<>();

    @Override
    protected void readMembers() {
        try {
            // Here "Members" holds room users, not contacts. If the read fails or returns null,
            // the set stays empty and every friend is listed.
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
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "0");
        submitPicked(picked, "请选择好友", Constant.enterRoom, map, "邀请成功");
    }
}
