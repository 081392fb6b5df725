/*
 * Contract for a view that shows chat room entries and supplies a Context.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.ChatRoomBean;

import java.util.List;

public interface IRoomView {

    void setRoomList(List<ChatRoomBean.ResultEntity> results);

    Context getContext();
}
