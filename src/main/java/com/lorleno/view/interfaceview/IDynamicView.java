package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.DynamicBean;

import java.util.List;

/**
 * A feed of posts (MyDynamicFragment, AllDynamicFragment) fed by DynamicPresenter or
 * DynamicAllPresenter.
 */
public interface IDynamicView {
    Context getContent();

    void setDynamicBg(String bg_url, String user_url);

    /** type 0 replaces the list with this page, any other type appends it. */
    void setDynamicList(List<DynamicBean.ResultBean.RstBean> dynamicList, int pagecount, int type);

    void setPageCount(int pageCount);
}
