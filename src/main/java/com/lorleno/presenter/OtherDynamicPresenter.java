/*
 * Sends the stored user's uid, the other user's uid and the page, with what GetToken returns for
 * them. Each accepted page updates the header first and then hands the rows, the parsed page count
 * and type to the view.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.DynamicBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IOtherDynamicView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads pages of one user's posts from Constant.getOtherDynamic, with that user's cover, avatar
 * and nickname. Each request is delivered once (no cache), because the caller appends for every
 * type other than 0.
 */
public class OtherDynamicPresenter {
    private IOtherDynamicView iOtherDynamicView;

    public OtherDynamicPresenter(IOtherDynamicView iOtherDynamicView) {
        this.iOtherDynamicView = iOtherDynamicView;
    }

    public void getDynamicList(String otherUid, int pageIndex, final int type) {
        HashMap<String, String> map = new HashMap<>();
        // uid is read from the local user data and other_uid is the caller's argument, so both
        // users are named in every request.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("other_uid", otherUid);
        map.put("page", pageIndex + "");
        OkHttpUtils.get(Constant.getOtherDynamic)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.getOtherDynamic, iOtherDynamicView.getContent()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iOtherDynamicView.getContent())) {
                            DynamicBean.ResultBean result = GsonUtils.getInstance().fromJson(s, DynamicBean.class).getResult();
                            // Runs for every page, not only the first, so the header is set again
                            // each time a page arrives.
                            iOtherDynamicView.setDynamicBg(result.getProflie_url(), result.getUrl(), result.getNickname());
                            // A non-numeric pageCount makes Integer.parseInt throw after the
                            // header is already set, so the list is not updated.
                            iOtherDynamicView.setDynamicList(result.getRst(), Integer.parseInt(result.getPageCount()), type);
                        }
                    }
                });
    }
}
