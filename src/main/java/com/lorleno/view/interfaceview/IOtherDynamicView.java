package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.DynamicBean;

import java.util.List;

/**
 * One user's posts under a cover (DynamicActivity), fed by OtherDynamicPresenter.
 */
public interface IOtherDynamicView {
    Context getContent();

    void setDynamicBg(String bg_url, String user_url, String nickname);

    /** type 0 replaces the list with this page, any other type appends it. */
    void setDynamicList(List<DynamicBean.ResultBean.RstBean> dynamicList, int pagecount, int type);
}
