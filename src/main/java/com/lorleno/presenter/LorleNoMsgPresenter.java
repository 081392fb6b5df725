/*
 * Fetches two paged lists for one uid: the entries created and the entries invited to. Each list
 * goes to its own ILorlenoMsgView setter. Both methods send uid and page with the GetToken
 * parameters for their endpoint and check the body with MethodUtils.isNetDataSuccess. They then
 * pass the rows, the pageCount string and the caller's type through unchanged. Neither sets a
 * cache mode, so each setter runs at most once per call.
 */
package com.lorleno.presenter;

import android.util.Log;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.LorlenoCreateBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.ILorlenoMsgView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads the lorleno entries the user created or was invited to; both lists are parsed as
 * LorlenoCreateBean.
 */
public class LorleNoMsgPresenter implements ILorlenoMsgPresenter {
    private ILorlenoMsgView iLorlenoMsgView;

    public LorleNoMsgPresenter(ILorlenoMsgView iLorlenoMsgView) {
        this.iLorlenoMsgView = iLorlenoMsgView;
    }

    @Override
    public void getLorleNoMyCreateList(String uid, String page, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page);
        // Unlike the home presenters, no num key is sent; only uid and page go out with the token
        // parameters.
        OkHttpUtils.get(Constant.myLorleNoCreate)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.myLorleNoCreate, iLorlenoMsgView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body is logged before the success check, so failed responses are
                        // logged as well.
                        Log.i("获取数据", s);
                        if (MethodUtils.isNetDataSuccess(s, iLorlenoMsgView.getContext())) {
                            LorlenoCreateBean lorlenoCreateBean = GsonUtils.getInstance().fromJson(s, LorlenoCreateBean.class);
                            // pageCount stays a string and type is passed back untouched; the view
                            // decides how to use both.
                            String pageCount = lorlenoCreateBean.getResult().getPageCount();
                            List<LorlenoCreateBean.ResultEntity.RstEntity> rst = lorlenoCreateBean.getResult().getRst();
                            iLorlenoMsgView.setMyCreateLorleNoList(rst, pageCount, type);
                        }
                    }
                });
    }

    @Override
    public void getLorlenoInviteList(String uid, String page, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page);
        // The invite list reads the same bean shape as the created list; only the endpoint and the
        // setter differ.
        OkHttpUtils.get(Constant.myLorleNoInvite)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.myLorleNoInvite, iLorlenoMsgView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iLorlenoMsgView.getContext())) {
                            LorlenoCreateBean lorlenoCreateBean = GsonUtils.getInstance().fromJson(s, LorlenoCreateBean.class);
                            String pageCount = lorlenoCreateBean.getResult().getPageCount();
                            List<LorlenoCreateBean.ResultEntity.RstEntity> rst = lorlenoCreateBean.getResult().getRst();
                            iLorlenoMsgView.setMyInviteLorleNoList(rst, pageCount, type);
                        }
                    }
                });
    }
}
