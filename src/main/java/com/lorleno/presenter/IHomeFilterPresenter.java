/*
 * Contract for loading filtered pages of users or of rooms, each with Type.
 */
package com.lorleno.presenter;

public interface IHomeFilterPresenter {
    void getChooseUserInfo(String uid, String sex, String game, String dan, String qu, String page, int Type);

    void getChooseRoomInfo(String uid, String people_num, String game, String qu, String page, int Type);
}
