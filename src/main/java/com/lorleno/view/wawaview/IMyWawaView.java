/*
 * Contract for a view given a list of MyWawaBean results, supplying its Context.
 */
package com.lorleno.view.wawaview;

import android.content.Context;

import com.lorleno.model.wawa.MyWawaBean;

import java.util.List;

public interface IMyWawaView {
    void setWawaList(List<MyWawaBean.ResultEntity> results);

    Context getContext();
}
