/*
 * Sends all six string arguments as request parameters, with what GetToken returns for them, and
 * on an accepted response passes the members, page count and number to the view with type
 * unchanged. uid comes from the caller, not from the stored user data.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.LorlenoMemBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.ILorlenoMemView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 加载一次开黑(hid)的成员, 按 sort 排序分页; type 0 替换列表, 1 追加
 */
public class LorlenoMemPresenter {
    private ILorlenoMemView iLorlenoMemView;

    public LorlenoMemPresenter(ILorlenoMemView iLorlenoMemView) {
        this.iLorlenoMemView = iLorlenoMemView;
    }

    /**
     * Every argument except type is sent as given; nothing here checks for null or empty strings.
     */
    public void getLorlenoMem(String uid, String hid, String game, String page, String sort, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("hid", hid);
        map.put("game", game);
        map.put("page", page);
        map.put("sort", sort);
        OkHttpUtils.get(Constant.lorlenoMemberList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.lorlenoMemberList, iLorlenoMemView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, iLorlenoMemView.getContext())) {
                            LorlenoMemBean lorlenoMemBean = GsonUtils.getInstance().fromJson(s, LorlenoMemBean.class);
                            LorlenoMemBean.ResultEntity result = lorlenoMemBean.getResult();
                            // Page count and number are passed on as the bean gives them, without
                            // parsing.
                            iLorlenoMemView.setLorlenoMemData(result.getRst(), result.getPageCount(), result.getNumber(), type);
                        }
                    }
                });
    }
}
