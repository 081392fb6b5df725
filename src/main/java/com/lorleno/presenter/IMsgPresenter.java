/*
 * Contract for loading the message list and the new friends count.
 */
package com.lorleno.presenter;

public interface IMsgPresenter {
    void getMsgList();

    void getNewFriendsNum();
}
