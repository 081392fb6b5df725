/*
 * Loads one page of the dynamic feed from Constant.allDynamic and passes it to the view, either as
 * a replacement or as an added page, depending on listType. getDynamicList sends the local uid and
 * the page index, plus the parameters returned by GetToken. A cached body and a network body both
 * go through MethodUtils.isNetDataSuccess and are then parsed with Gson into DynamicBean. The view
 * receives an optional pair of background URLs, the rows, the page count, and listType unchanged.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.DynamicBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IDynamicView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DynamicAllPresenter implements IDynamicPresenter {
    /**
     * Rows from the last body handled, whether cached or from the network. Each accepted response
     * replaces this list.
     */
    private List<DynamicBean.ResultBean.RstBean> dynamicList;
    private IDynamicView iDynamicView;
    public DynamicAllPresenter(IDynamicView iDynamicView) {
        this.iDynamicView = iDynamicView;
    }

    @Override
    public void getDynamicList(int pageIndex, final int listType) {
        HashMap<String, String> actionMap = new HashMap<>();
        actionMap.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // The page index is sent as a decimal string; for example, 3 becomes "3".
        actionMap.put("page", pageIndex + "");
        // With FIRST_CACHE_THEN_REQUEST a cached body arrives in onCacheSuccess before the network
        // body arrives in onSuccess. Only a replacing load (listType 0) shows the cached body, so
        // an appended page is added once.
        OkHttpUtils.get(Constant.allDynamic)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap, Constant.allDynamic, iDynamicView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iDynamicView.getContent())) {
                            DynamicBean dynamicBean = GsonUtils.getInstance().fromJson(s, DynamicBean.class);
                            // setDynamicBg is called only when both URLs are non-null and
                            // non-empty. A response missing either one leaves the background call
                            // out.
                            if (dynamicBean.getResult().getProflie_url() != null &&
                                    dynamicBean.getResult().getUrl() != null && !dynamicBean.getResult().getProflie_url().isEmpty() && !dynamicBean.getResult().getUrl().isEmpty()
                                    ) {
                                iDynamicView.setDynamicBg(dynamicBean.getResult().getProflie_url(), dynamicBean.getResult().getUrl());
                            }

                            dynamicList = dynamicBean.getResult().getRst();
                            // pageCount arrives as a string and Integer.parseInt converts it, so
                            // "5" becomes 5. A non-numeric value throws NumberFormatException out
                            // of this callback before setDynamicList runs.
                            iDynamicView.setDynamicList(dynamicList, Integer.parseInt(dynamicBean.getResult().getPageCount()), listType);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // A cached body of a replacing load gets the same checks and view updates
                        // as the network body; a page to append waits for the network.
                        if (listType == 0 && MethodUtils.isNetDataSuccess(s, iDynamicView.getContent())) {
                            DynamicBean dynamicBean = GsonUtils.getInstance().fromJson(s, DynamicBean.class);
                            if (dynamicBean.getResult().getProflie_url() != null &&
                                    dynamicBean.getResult().getUrl() != null && !dynamicBean.getResult().getProflie_url().isEmpty() && !dynamicBean.getResult().getUrl().isEmpty()
                                    ) {
                                iDynamicView.setDynamicBg(dynamicBean.getResult().getProflie_url(), dynamicBean.getResult().getUrl());
                            }
                            dynamicList = dynamicBean.getResult().getRst();
                            // Same hand-off as the network path, so the view can't tell a cached
                            // replacement from a fresh one until onSuccess delivers again.
                            iDynamicView.setDynamicList(dynamicList, Integer.parseInt(dynamicBean.getResult().getPageCount()), listType);
                        }
                    }

                });
    }
}
