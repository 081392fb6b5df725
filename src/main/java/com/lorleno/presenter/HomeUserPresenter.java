/*
 * Loads the home screen's sections (a user list, groups, a recruit list, a lorleno check, a wawa
 * list and a banner) and pushes each into IHomeUserView through its own setter. Every request puts
 * its parameters in a map and adds what LorleNoApplication.GetToken returns for that map and
 * endpoint. Every callback drops any body that fails MethodUtils.isNetDataSuccess. The first four
 * requests use FIRST_CACHE_THEN_REQUEST, so their setters can run twice, once with a cached body
 * and once with the network body; the wawa list and the banner go to the network only.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.GroupBean;
import com.lorleno.model.HomeRecruitBean;
import com.lorleno.model.ItemUserBean;
import com.lorleno.model.LorlenoBean;
import com.lorleno.model.wawa.BannerBean;
import com.lorleno.model.wawa.HomeWawaBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IHomeUserView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeUserPresenter implements IHomeUserPresenter {
    /**
     * This view reference is the only state; every callback reads its context and calls back into
     * it whenever the response arrives.
     */
    private IHomeUserView iHomeUserView;

    public HomeUserPresenter(IHomeUserView iHomeUserView) {
        this.iHomeUserView = iHomeUserView;
    }

    @Override
    public void getHomeUserBean(String page, final int Type) {
        HashMap<String, String> map = new HashMap<>();
        // The uid comes from the locally stored user data, not from a parameter, unlike in
        // getHomeGroupData and getHomeLorleNoBean.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", page);
        map.put("num", "20");
        // FIRST_CACHE_THEN_REQUEST delivers a cached body to onCacheSuccess first and then the
        // network body to onSuccess. Only a replacing load (Type 0) shows the cached body, so an
        // appended page is added once.
        OkHttpUtils.get(Constant.homeUser)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.homeUser,iHomeUserView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            ItemUserBean itemUserBean = GsonUtils.getInstance().fromJson(s, ItemUserBean.class);
                            List<ItemUserBean.ResultBean.RstBean> result = itemUserBean.getResult().getRst();
                            // The network body is delivered for every Type, and for Type 0 it
                            // follows the cached one. pageCount is parsed to int, so a non-numeric
                            // value throws here before setUser is called.
                            iHomeUserView.setUser(result, Integer.parseInt(itemUserBean.getResult().getPageCount()),Type);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // Cached bodies pass the same success check, so a stored failure response
                        // never reaches the view; a page to append waits for the network.
                        if (Type == 0 && MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            ItemUserBean itemUserBean = GsonUtils.getInstance().fromJson(s, ItemUserBean.class);
                            List<ItemUserBean.ResultBean.RstBean> result = itemUserBean.getResult().getRst();
                            iHomeUserView.setUser(result, Integer.parseInt(itemUserBean.getResult().getPageCount()),Type);
                        }
                    }
                });
    }

    @Override
    public void getHomeGroupData(String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("num", "10");
        OkHttpUtils.get(Constant.getHomeGroupData)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.getHomeGroupData,iHomeUserView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            GroupBean groupBean = GsonUtils.getInstance().fromJson(s, GroupBean.class);
                            iHomeUserView.setGroup(groupBean.getResult().getRst());
                        }
                    }

                    // Unlike getHomeUserBean, there is no Type check here: a valid cached body
                    // always reaches setGroup, and the network body then calls it again.
                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            GroupBean groupBean = GsonUtils.getInstance().fromJson(s, GroupBean.class);
                            iHomeUserView.setGroup(groupBean.getResult().getRst());
                        }
                    }
                });
    }

    @Override
    public void getHomeUserRecruitBean(String page, final int num) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", page);
        map.put("num", "4");
        OkHttpUtils.get(Constant.getLorleNoPerson)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.getLorleNoPerson,iHomeUserView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            HomeRecruitBean recruitBean = GsonUtils.getInstance().fromJson(s, HomeRecruitBean.class);
                            List<HomeRecruitBean.ResultBean.RstBean> rst = recruitBean.getResult().getRst();
                            // pageCount stays a string here, whereas setUser receives it already
                            // parsed.
                            iHomeUserView.setUserRecruit(rst, recruitBean.getResult().getPageCount(), num);
                        }
                    }

                    // This runs for every num value, so any page can reach setUserRecruit twice,
                    // once from the cache and once from the network.
                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            HomeRecruitBean recruitBean = GsonUtils.getInstance().fromJson(s, HomeRecruitBean.class);
                            List<HomeRecruitBean.ResultBean.RstBean> rst = recruitBean.getResult().getRst();
                            iHomeUserView.setUserRecruit(rst, recruitBean.getResult().getPageCount(), num);
                        }
                    }
                });
    }

    @Override
    public void getHomeLorleNoBean(String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        OkHttpUtils.get(Constant.checkLorleno)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.checkLorleno,iHomeUserView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            LorlenoBean lorleNoBean = GsonUtils.getInstance().fromJson(s, LorlenoBean.class);
                            // The whole result object goes to setLorleNo, not a list; both the
                            // cached body and the network body reach this setter.
                            iHomeUserView.setLorleNo(lorleNoBean.getResult());
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            LorlenoBean lorleNoBean = GsonUtils.getInstance().fromJson(s, LorlenoBean.class);
                            iHomeUserView.setLorleNo(lorleNoBean.getResult());
                        }
                    }
                });
    }

    @Override
    public void getHomeData() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtils.get(Constant.HomeWawaList)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.HomeWawaList,iHomeUserView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            HomeWawaBean homeWawaBean = GsonUtils.getInstance().fromJson(s, HomeWawaBean.class);
                            List<HomeWawaBean.ResultEntity.RstEntity> rst = homeWawaBean.getResult().getRst();
                            iHomeUserView.setHomeData(rst);
                        }
                    }
                });
    }

    @Override
    public void getHomeBanner() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtils.get(Constant.wawaBanner)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.wawaBanner,iHomeUserView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iHomeUserView.getContext())) {
                            BannerBean bannerBean = GsonUtils.getInstance().fromJson(s, BannerBean.class);
                            List<String> url = bannerBean.getResult().getUrl();
                            iHomeUserView.setBannerList(url);

                        }
                    }

                });
    }

}
