/*
 * Contract for loading a user's pages of created and invite lists.
 */
package com.lorleno.presenter;

public interface ILorlenoMsgPresenter {
    void getLorleNoMyCreateList(String uid, String page, int type);

    void getLorlenoInviteList(String uid, String page, int type);
}
