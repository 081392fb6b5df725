/*
 * Contract for a view given banner strings and a home item list, supplying its Context.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.wawa.HomeWawaBean;

import java.util.List;

public interface IHomeWawaView {

    void setBannerList(List<String> list);

    void setHomeData(List<HomeWawaBean.ResultEntity.RstEntity> list);

    Context getContext();
}
