/*
 * Contract for loading the current user's own wawa list into a view.
 */
package com.lorleno.presenter.wawapresenter;

/**
 * 我的娃娃P接口
 */

public interface IMyWawaPresenter {
    void getWawaList();
}
