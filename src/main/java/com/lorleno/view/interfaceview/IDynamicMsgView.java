package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.DynamicMsgBean;

import java.util.List;

/**
 * The like and comment notices on the user's posts (DynamicMsgActivity), fed by
 * DynamicMsgPresenter.
 */
public interface IDynamicMsgView {
    Context getContent();

    void setMsgList(List<DynamicMsgBean.ResultBean.RstBean> rstBeen, int pagecount, int type);
}
