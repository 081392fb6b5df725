/*
 * Contract for loading one page of onlookers for a mid and pid pair.
 */
package com.lorleno.presenter.wawapresenter;

/**
 * 围观接口
 */

public interface IOnLookersPresenter {
    void getOnLookers(String mid,String pid,int page,String type,int getDataType);
}
