/*
 * Sends the caller's uid and page with what GetToken returns for them, and on an accepted response
 * gives the view the whole parsed NewsBean.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.NewsBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.INewsView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 加载资讯列表的一页
 */
public class NewsPresenter {
    private INewsView iNewsView;

    public NewsPresenter(INewsView iNewsView) {
        this.iNewsView = iNewsView;
    }

    public void getNewsList(String uid, String page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page);
        OkHttpUtils.get(Constant.newsList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.newsList, iNewsView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iNewsView.getContext())) {
                            // Unlike presenters that unwrap result, the whole bean goes to the
                            // view, so page count and rows are read there; a rejected response
                            // calls nothing.
                            iNewsView.setNewsList(GsonUtils.getInstance().fromJson(s, NewsBean.class));
                        }
                    }
                });
    }
}
