/*
 * Profile completion contract: the presenter reads gender, nickname, summary and birthday from the
 * screen, shows messages and moves it on.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

/**
 * 完善个人资料页面 (CompletePresenter)
 */
public interface ICompleteView {
    String getGender();

    String getUserNickname();

    String getUserSummary();

    String getBirthday();

    void showMsg(String msg);

    void turnNext();

    Context getContext();
}
