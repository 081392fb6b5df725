/*
 * Reuses the contact list to show the users that uid follows.
 */
package com.lorleno.ui.message;

/**
 * 通讯录的关注页
 */
public class FollowFragment extends FriendsFragment {

    @Override
    protected void load() {
        mFriendsPresenter.getFollowList(uid);
    }
}
