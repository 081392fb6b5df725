/*
 * Loads two like lists for the stored user from one endpoint, told apart only by the type field
 * sent (1 or 0). Each method fills a map with uid, page and type, adds GetToken's parameters and
 * sends a GET that serves the cached body before the network one. Each accepted body is parsed
 * into a ThumbPersonBean, whose result gives a page count string and a row list. These go, with
 * the caller's type, to the matching view setter. The page argument decides whether a cached body
 * reaches the view at all.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ThumbPersonBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IThumbListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户点赞列表数据请求实现类
 */

public class ThumbListPresenter implements IThumbListPresnter{

    /**
     * View supplying the Context and receiving both lists; set once in the constructor.
     */
    private IThumbListView iThumbListView;

    public ThumbListPresenter(IThumbListView iThumbListView) {
        this.iThumbListView = iThumbListView;
    }

    /**
     * 获取点赞我的列表数据
     */
    @Override
    public void getMyThumbList(String uid, String page, final int type) {
        HashMap<String, String> map = new HashMap<>();
        // The uid sent comes from the local store, not from the uid argument.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", page);
        // Fixed at 1 here and at 0 in getOtherThumbList, which is all that separates the two
        // requests; the type argument is not sent, only handed back to setMyThumbList.
        map.put("type", String.valueOf(1));

        // With FIRST_CACHE_THEN_REQUEST, setMyThumbList runs twice for a first page: once with the
        // cached page and once with the fresh one.
        GetRequest getRequest = OkHttpUtils.get(Constant.thumbList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.thumbList,iThumbListView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, iThumbListView.getContext())){
                    ThumbPersonBean ThumbPersonBean = GsonUtils.getInstance()
                            .fromJson(s, ThumbPersonBean.class);
                    // pageCount is passed on as the raw string, unlike OnLookersPresenter, which
                    // parses it to an int.
                    String pageCount = ThumbPersonBean.getResult().getPageCount();
                    List<ThumbPersonBean.ResultBean.RstBean> rst = ThumbPersonBean.getResult().getRst();
                    iThumbListView.setMyThumbList(rst,pageCount,type);
                }
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                // Only a first page shows its cached body; a page to append waits for the network.
                if ("1".equals(page) && MethodUtils.isNetDataSuccess(s, iThumbListView.getContext())){
                    // page is compared as text with "1", so a page passed as "01" does not count
                    // as the first page and its cached body is dropped.
                    ThumbPersonBean ThumbPersonBean = GsonUtils.getInstance()
                            .fromJson(s, ThumbPersonBean.class);
                    String pageCount = ThumbPersonBean.getResult().getPageCount();
                    List<ThumbPersonBean.ResultBean.RstBean> rst = ThumbPersonBean.getResult().getRst();
                    iThumbListView.setMyThumbList(rst,pageCount,type);
                }
            }
        });
    }

    /**
     * 获取我赞过的人列表数据
     *
     * @param uid  用户id
     * @param page 页码
     */
    @Override
    public void getOtherThumbList(String uid, String page, final int type) {
        // Same request as getMyThumbList except that the type field is 0 and the results go to
        // setOtherThumbList.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", page);
        map.put("type", String.valueOf(0));

        // Cache first, then network, so setOtherThumbList is also called twice for a first page.
        GetRequest getRequest = OkHttpUtils.get(Constant.thumbList)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.thumbList,iThumbListView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, iThumbListView.getContext())){
                    ThumbPersonBean ThumbPersonBean = GsonUtils.getInstance()
                            .fromJson(s, ThumbPersonBean.class);
                    String pageCount = ThumbPersonBean.getResult().getPageCount();
                    List<ThumbPersonBean.ResultBean.RstBean> rst = ThumbPersonBean.getResult().getRst();
                    // The caller's type comes back unchanged with the rows and the page count
                    // string.
                    iThumbListView.setOtherThumbList(rst,pageCount,type);
                }
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                // Only a first page shows its cached body; a page to append waits for the network.
                if ("1".equals(page) && MethodUtils.isNetDataSuccess(s, iThumbListView.getContext())){
                    // Same parse as onSuccess, reached only for page "1" when a cached body
                    // exists.
                    ThumbPersonBean ThumbPersonBean = GsonUtils.getInstance()
                            .fromJson(s, ThumbPersonBean.class);
                    String pageCount = ThumbPersonBean.getResult().getPageCount();
                    List<ThumbPersonBean.ResultBean.RstBean> rst = ThumbPersonBean.getResult().getRst();
                    iThumbListView.setOtherThumbList(rst,pageCount,type);
                }
            }
        });
    }
}
