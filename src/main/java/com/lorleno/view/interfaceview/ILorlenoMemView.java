/*
 * The member list receives a page of rows, with page count and number passed as strings, and a
 * type.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.LorlenoMemBean;

import java.util.ArrayList;

/**
 * 接口类：开黑成员
 */
public interface ILorlenoMemView {
    void setLorlenoMemData(ArrayList<LorlenoMemBean.ResultEntity.RstEntity> dataList, String pageCount, String number, int type);

    Context getContext();
}
