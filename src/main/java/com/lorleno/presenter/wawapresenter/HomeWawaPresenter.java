/*
 * Requests the home wawa list and the banner url list and hands each to the view. Both methods
 * send a GET whose only parameters are those GetToken returns for an empty map and the endpoint.
 * Neither sets a cache mode or overrides onCacheSuccess, so only a network body reaches the view.
 * After MethodUtils.isNetDataSuccess accepts the body, getHomeData passes the result's row list to
 * setHomeData and getHomeBanner passes the result's url strings to setBannerList. The two calls
 * are independent and may finish in either order.
 */
package com.lorleno.presenter.wawapresenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.wawa.BannerBean;
import com.lorleno.model.wawa.HomeWawaBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IHomeWawaView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页请求娃娃信息
 */

public class HomeWawaPresenter implements IHomeWawaPresenter {

    private IHomeWawaView iHomeView;

    public HomeWawaPresenter(IHomeWawaView iHomeView) {
        this.iHomeView = iHomeView;
    }

    @Override
    public void getHomeData() {
        // The map stays empty, so the request carries only the token parameters.
        HashMap<String, String> map = new HashMap<>();
        GetRequest getRequest = OkHttpUtils.get(Constant.HomeWawaList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.HomeWawaList, iHomeView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, iHomeView.getContext())) {
                    HomeWawaBean homeWawaBean = GsonUtils.getInstance()
                            .fromJson(s, HomeWawaBean.class);
                    List<HomeWawaBean.ResultEntity.RstEntity> list = homeWawaBean.getResult().getRst();
                    // The rows go to the view as parsed, with no null check on the list.
                    iHomeView.setHomeData(list);
                }
            }
        });
    }

    /**
     * 请求轮播View
     */
    @Override
    public void getHomeBanner() {
        HashMap<String, String> map = new HashMap<>();
        GetRequest getRequest = OkHttpUtils.get(Constant.wawaBanner)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.wawaBanner, iHomeView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s,iHomeView.getContext())){
                    BannerBean  bannerBean= GsonUtils.getInstance().fromJson(s, BannerBean.class);
                    // Each banner entry is a plain string from result.url, passed on unchecked.
                    List<String> url = bannerBean.getResult().getUrl();
                    iHomeView.setBannerList(url);
                }
            }
        });
    }
}
