/*
 * Declares the six home loaders; HomeUserPresenter sends both arguments named page in
 * getHomeLorleNoBean and getHomeGroupData as uid.
 */
package com.lorleno.presenter;

public interface IHomeUserPresenter {
    void getHomeUserBean(String page,int Type);
    void getHomeUserRecruitBean(String page,int num);
    void getHomeLorleNoBean(String page);
    void getHomeGroupData(String page);
    void getHomeData();
    void getHomeBanner();
}
