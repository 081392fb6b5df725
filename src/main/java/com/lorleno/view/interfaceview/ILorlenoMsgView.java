/*
 * Contract for two lists of the same row type, created and invited, each given one page with its
 * page count as a string and a type.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.LorlenoCreateBean;

import java.util.List;

/**
 * 接口类：我发起的开黑、我收到的开黑邀请
 */
public interface ILorlenoMsgView {
    void setMyCreateLorleNoList(List<LorlenoCreateBean.ResultEntity.RstEntity> rst, String pageCount, int type);

    void setMyInviteLorleNoList(List<LorlenoCreateBean.ResultEntity.RstEntity> rst, String pageCount, int type);

    Context getContext();
}
