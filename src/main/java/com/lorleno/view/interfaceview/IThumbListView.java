/*
 * Contract for a view given two kinds of thumb list, each with a String total and an int flag, and
 * supplying a Context.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.ThumbPersonBean;

import java.util.List;

/**
 * 接口类：点赞名单
 */
public interface IThumbListView {
    void setMyThumbList(List<ThumbPersonBean.ResultBean.RstBean> results, String total, int mythumb);

    void setOtherThumbList(List<ThumbPersonBean.ResultBean.RstBean> results, String total, int myfollow);

    Context getContext();
}
