/*
 * A screen given the chat room list as one string, plus its context.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

/**
 * 接口类：聊天记录列表
 */
public interface IChatRoomListView {
    void setChatRoomList(String chatRoomList);

    Context getContext();
}
