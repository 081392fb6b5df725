/*
 * Screen contract for choosing or adding games: it receives the game list, popup choices with a
 * type, messages, and can clear itself or call Go2Home.
 */
package com.lorleno.view.interfaceview;

import android.app.Activity;

import com.lorleno.model.GameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择/添加游戏页面 (ChoseGamePresenter)
 */
public interface IChoseGameView {
    Activity getContent();

    void getAllGameInfo(List<GameBean.ResultEntity> gameList);

    void showPopup(ArrayList<String> list, int type);

    void showMsg(String msg);

    void clean();

    void Go2Home();
}
