/*
 * Declares one recruit loader that takes a page, an hid and a type.
 */
package com.lorleno.presenter;

public interface IRecruitPresenter {
    void getRecruitBean(String page,int hid,int type);

}
