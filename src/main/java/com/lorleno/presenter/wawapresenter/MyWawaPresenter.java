/*
 * Loads the stored user's own wawa list and hands it to the view. getWawaList sends a GET tagged
 * with the endpoint string, carrying the stored uid as both uid and other_uid plus GetToken's
 * parameters. The body must pass the success check and contain a "result" field. It is then parsed
 * into MyWawaBean and its result list goes to setWawaList. Otherwise the view is not called.
 */
package com.lorleno.presenter.wawapresenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.wawa.MyWawaBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.wawaview.IMyWawaView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的娃娃P
 */

public class MyWawaPresenter implements IMyWawaPresenter {
    private IMyWawaView iMyWawaView;

    public MyWawaPresenter(IMyWawaView iMyWawaView) {
        this.iMyWawaView = iMyWawaView;
    }

    @Override
    public void getWawaList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // other_uid repeats the stored uid, so this always asks for the stored user's own list.
        map.put("other_uid",LorleNoApplication.getLocalStore().getUserData().getUid());
        // The tag equals the endpoint constant, so the request can be cancelled through
        // OkHttpUtils by that value.
        GetRequest getRequest = OkHttpUtils.get(Constant.myWawa)
                .params(map)
                .tag(Constant.myWawa)
                .params(LorleNoApplication.GetToken(map, Constant.myWawa, iMyWawaView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (MethodUtils.isNetDataSuccess(s,iMyWawaView.getContext())){
                    try {
                        // throws JSONException when the response has no "result"
                        new JSONObject(s).getString("result");

                        MyWawaBean myWawaBean = GsonUtils.getInstance().fromJson(s, MyWawaBean.class);
                        List<MyWawaBean.ResultEntity> list = myWawaBean.getResult();
                        iMyWawaView.setWawaList(list);
                    } catch (JSONException e) {
                        // A missing "result" is only logged; setWawaList is skipped and the view
                        // keeps what it showed.
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
