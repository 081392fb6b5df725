/*
 * Contract for loading a user's friends, fan pages, follows and chat rooms.
 */
package com.lorleno.presenter;

public interface IFriendsPresenter {
    void getFriendsList(String uid);

    void getFansList(String uid, String pagerIndex, int type);

    void getFollowList(String uid);

    void getChatRoomList(String uid);
}
