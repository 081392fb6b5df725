/*
 * Home screen contract: show the pop menu and receive game lists for the user filter and the room
 * filter.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.GameBean;

import java.util.List;

/**
 * 首页：弹出菜单与筛选（用户/房间）
 */
public interface IHomeView {
    void showPop();

    void setGame(List<GameBean.ResultEntity> gameList);

    void setRoom(List<GameBean.ResultEntity> gameList);

    Context getContext();
}
