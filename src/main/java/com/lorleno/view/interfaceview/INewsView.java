/*
 * The news list screen receives the whole parsed response at once.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.NewsBean;

/**
 * 接口类：资讯列表
 */
public interface INewsView {
    void setNewsList(NewsBean newsBean);

    Context getContext();
}
