/*
 * Contract for loading the home wawa list and the home banner into a view.
 */
package com.lorleno.presenter.wawapresenter;

/**
 * 首页娃娃P接口
 */

public interface IHomeWawaPresenter {
    void getHomeData();
    void getHomeBanner();
}
