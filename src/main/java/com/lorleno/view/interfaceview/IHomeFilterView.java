/*
 * Contract for a view that shows filtered home data and supplies its Activity.
 */
package com.lorleno.view.interfaceview;

import android.app.Activity;

import com.lorleno.model.HomeScreenBean;

import java.util.List;

public interface IHomeFilterView {

    void setData(List<HomeScreenBean.ResultBean.RstBean> data,int alpha,String city,int selectTag);

    Activity getContext();
}
