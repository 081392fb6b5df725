/*
 * The message tab receives its notice text and new friend count, both as strings.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

/**
 * 接口类：消息页的通知和新朋友数
 */
public interface IMsgView {
    void setNotice(String notice);

    void setNewFriendsNum(String num);

    Context getContext();
}
