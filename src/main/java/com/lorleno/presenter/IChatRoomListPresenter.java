/*
 * Contract for a presenter that loads the chat room list, taking no arguments.
 */
package com.lorleno.presenter;

public interface IChatRoomListPresenter {
    void getChatRoomList();
}
