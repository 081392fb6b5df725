/*
 * Requests all games once and hands the same parsed result to one of two view methods, chosen by
 * the type the caller passes in.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.GameBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IHomeView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页的presenter：取全部游戏，type 0 交给用户筛选，其他交给房间筛选
 */
public class HomePresenter {
    private IHomeView iHomeView;

    public HomePresenter(IHomeView iHomeView) {
        this.iHomeView = iHomeView;
    }

    public void getGameInfo(final int type) {
        // The map stays empty, so the request carries only what GetToken returns for this URL; no
        // user id is sent.
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtils.get(Constant.allGameInfo)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.allGameInfo, iHomeView.getContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A rejected response reaches neither view method.
                        if (MethodUtils.isNetDataSuccess(s, iHomeView.getContext())) {
                            GameBean gameBean = GsonUtils.getInstance().fromJson(s, GameBean.class);
                            // Only 0 selects setGame; any other value, such as 1 or -1, goes to
                            // setRoom.
                            if (type == 0) {
                                iHomeView.setGame(gameBean.getResult());
                            } else {
                                iHomeView.setRoom(gameBean.getResult());
                            }
                        }
                    }
                });
    }
}
