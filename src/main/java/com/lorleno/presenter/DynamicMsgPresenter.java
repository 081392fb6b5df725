/*
 * Sends the stored user's uid and the page number, with what GetToken returns for them, and on an
 * accepted response passes the rows, the page count and the caller's type to the view.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.DynamicMsgBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IDynamicMsgView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads pages of the like and comment notices on the user's posts from Constant.dynamicMsgList.
 */
public class DynamicMsgPresenter {
    private IDynamicMsgView iDynamicMsgView;

    public DynamicMsgPresenter(IDynamicMsgView iDynamicMsgView) {
        this.iDynamicMsgView = iDynamicMsgView;
    }

    public void getMsg(int pageIndex, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // The int page is turned into a string by concatenation, so page 2 is sent as "2".
        map.put("page", pageIndex + "");
        OkHttpUtils.get(Constant.dynamicMsgList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.dynamicMsgList, iDynamicMsgView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iDynamicMsgView.getContent())) {
                            DynamicMsgBean.ResultBean result = GsonUtils.getInstance().fromJson(s, DynamicMsgBean.class).getResult();
                            // pageCount arrives as a string; Integer.parseInt throws
                            // NumberFormatException if it is not a whole number, and the view is
                            // then not called.
                            iDynamicMsgView.setMsgList(result.getRst(), Integer.parseInt(result.getPageCount()), type);
                        }
                    }
                });
    }
}
