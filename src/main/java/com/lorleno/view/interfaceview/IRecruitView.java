/*
 * Contract for a view given a recruit list with process and complete totals, supplying its
 * Activity.
 */
package com.lorleno.view.interfaceview;

import android.app.Activity;

import com.lorleno.model.HomeRecruitBean;

import java.util.List;

/**
 * 接口类：显示招募接口
 */
public interface IRecruitView {
    void setRecruitList(List<HomeRecruitBean.ResultBean.RstBean> recruitList, int processTotal, int completeTotal);

    Activity getContext();
}
