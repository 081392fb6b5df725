/*
 * Loads one page of groups for the locally stored user and hands the rows, the page count and type
 * to the view. The request sends uid, the page number, and num fixed at "10", plus the parameters
 * returned by GetToken. A body reaches setGroupList only after MethodUtils.isNetDataSuccess
 * accepts it and Gson parses it into GroupBean.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.GroupBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IGroupView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupPresenter implements IGroupPresenter {
    private IGroupView iGroupView;
    private List<GroupBean.ResultEntity.RstEntity> list=new ArrayList<>();

    public GroupPresenter(IGroupView iGroupView) {
        this.iGroupView = iGroupView;
    }

    @Override
    public void getGroupList(int page,final int type) {
        HashMap<String, String> actionMap = new HashMap<>();
        actionMap.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // page is sent as its decimal string, so 2 becomes "2".
        actionMap.put("page", String.valueOf(page));
        actionMap.put("num", "10");

        // With FIRST_CACHE_THEN_REQUEST, only a refresh (type 0) hands setGroupList the cached
        // page before the network page, so an appended page is added once.
        OkHttpUtils.get(Constant.getHomeGroupData)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(actionMap)
                .params(LorleNoApplication.GetToken(actionMap, Constant.getHomeGroupData,iGroupView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iGroupView.getContext())) {
                            GroupBean groupBean = GsonUtils.getInstance().fromJson(s, GroupBean.class);
                            // Integer.parseInt converts the string pageCount, so "4" becomes 4. A
                            // non-numeric value throws out of this callback, and the view is not
                            // updated.
                            iGroupView.setGroupList(groupBean.getResult().getRst(),Integer.parseInt(groupBean.getResult().getPageCount()),type);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // type is checked first, so for an appended page the cached body is never
                        // even validated.
                        if (type == 0 && MethodUtils.isNetDataSuccess(s, iGroupView.getContext())) {
                            GroupBean groupBean = GsonUtils.getInstance().fromJson(s, GroupBean.class);
                            iGroupView.setGroupList(groupBean.getResult().getRst(),Integer.parseInt(groupBean.getResult().getPageCount()),type);
                        }
                    }
                });
    }
}
