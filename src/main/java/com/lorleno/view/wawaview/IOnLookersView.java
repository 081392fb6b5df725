/*
 * Contract for a view given a page of onlookers with its page number and total.
 */
package com.lorleno.view.wawaview;

import android.content.Context;

import com.lorleno.model.wawa.OnLookersBean;

import java.util.List;

public interface IOnLookersView {
    void setOnLookers(List<OnLookersBean.ResultEntity.RstEntity> results, int page, int total);

    Context getContext();
}
