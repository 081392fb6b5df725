/*
 * Loads one page of recruit entries filtered by an hid value and passes each result to
 * IRecruitView.setRecruitList, together with the pageCount string and the caller's type. It calls
 * the same endpoint and parses the same bean as HomeUserPresenter.getHomeUserRecruitBean. Unlike
 * that method, it adds hid, sends no num, and shows cached data only when type is 0.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.HomeRecruitBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IRecruitView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecruitPresenter implements IRecruitPresenter {
    private IRecruitView iRecruitView;

    public RecruitPresenter(IRecruitView iRecruitView) {
        this.iRecruitView = iRecruitView;
    }

    @Override
    public void getRecruitBean(String page, int hid, final int type) {
        HashMap<String, String> map = new HashMap<>();
        // The uid is always the locally stored user's uid, not a parameter.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", page);
        // hid is an int in the signature and is converted to a string for the query map.
        map.put("hid",String.valueOf(hid));
        // Cache first: for a refresh (type 0) setRecruitList may be called twice, first with the
        // cached page and then with the network page; a page to append waits for the network.
        OkHttpUtils.get(Constant.getLorleNoPerson)
                .params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(LorleNoApplication.GetToken(map,Constant.getLorleNoPerson,iRecruitView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iRecruitView.getContext())) {
                            HomeRecruitBean recruitBean = GsonUtils.getInstance().fromJson(s, HomeRecruitBean.class);
                            List<HomeRecruitBean.ResultBean.RstBean> rst = recruitBean.getResult().getRst();
                            // The network result is passed on for any type; for type 0 it follows
                            // the cached result if one was shown.
                            iRecruitView.setRecruitList(rst, recruitBean.getResult().getPageCount(), type);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // type is tested first, so a page being appended never parses the cached
                        // body at all.
                        if (type == 0 && MethodUtils.isNetDataSuccess(s, iRecruitView.getContext())) {
                            HomeRecruitBean recruitBean = GsonUtils.getInstance().fromJson(s, HomeRecruitBean.class);
                            List<HomeRecruitBean.ResultBean.RstBean> rst = recruitBean.getResult().getRst();
                            iRecruitView.setRecruitList(rst, recruitBean.getResult().getPageCount(), type);
                        }
                    }
                });

    }

}
