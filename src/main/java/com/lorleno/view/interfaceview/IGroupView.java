/*
 * The recommended group list receives one page of groups with its page count and a type.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.GroupBean;

import java.util.List;

/**
 * 接口类：推荐群列表
 */
public interface IGroupView {
    void setGroupList(List<GroupBean.ResultEntity.RstEntity> list, int pageCount, int type);

    Context getContext();
}
