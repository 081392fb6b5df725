/*
 * Contacts contract: a presenter pushes friends and follows as lists, fans as one result with a
 * type, and rooms as two separate lists; getContext supplies the screen's context.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.ContactBean;
import com.lorleno.model.ContactRoomBean;
import com.lorleno.model.FansBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口类：通讯录的好友、关注、粉丝、群
 */
public interface IFriendsView {
    void getUid();

    void setFriensData(List<ContactBean.ResultEntity> friendsList);

    void setFollowData(List<ContactBean.ResultEntity> followsList);

    void setFansData(FansBean.ResultEntity fansList, int type);

    /**
     * The two room lists arrive together and are kept apart, the created rooms first.
     */
    void setRoomData(ArrayList<ContactRoomBean> myCreatRoomList, ArrayList<ContactRoomBean> myAddRoomList);

    Context getContext();
}
