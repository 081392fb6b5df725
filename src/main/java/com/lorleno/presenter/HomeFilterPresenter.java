/*
 * Sends the home screen's filter choices to one of two POST endpoints, one for users and one for
 * rooms, and hands each parsed page to the same IHomeFilterView. Each method builds a parameter
 * map and sends it together with whatever LorleNoApplication.GetToken returns for that map,
 * endpoint and view context. In the callback, the body must pass MethodUtils.isNetDataSuccess
 * before it is parsed as HomeScreenBean. The two calls differ only in their filter keys and in the
 * string tag given to setData.
 */
package com.lorleno.presenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.HomeBean;
import com.lorleno.model.HomeScreenBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.interfaceview.IHomeFilterView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeFilterPresenter implements IHomeFilterPresenter {
    private List<HomeBean.ResultBean.RstBean> list = new ArrayList<>();
    private IHomeFilterView iHomeFilterView;

    public HomeFilterPresenter(IHomeFilterView iHomeFilterView) {
        this.iHomeFilterView = iHomeFilterView;
    }


    @Override
    public void getChooseUserInfo(String uid, String sex, String game, String dan, String qu, String page, final int Type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("sex", sex);
        map.put("game",game);
        map.put("qu", qu);
        map.put("page", page);
        map.put("dan", dan);
        // The page size is fixed at 10; callers choose only which page to load.
        map.put("num", "10");
        OkHttpUtils.post(Constant.ChooseUserInfo).params(map)
                .params(LorleNoApplication.GetToken(map,Constant.ChooseUserInfo,iHomeFilterView.getContext())).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, iHomeFilterView.getContext())) {
                    HomeScreenBean itemUserBean = GsonUtils.getInstance().fromJson(s, HomeScreenBean.class);
                    List<HomeScreenBean.ResultBean.RstBean> result = itemUserBean.getResult().getRst();
                    // pageCount arrives as a string and is parsed here, so a non-numeric value
                    // throws NumberFormatException inside the callback and setData is not reached.
                    // Type is forwarded unchanged, and the tag "2" marks a user result.
                    iHomeFilterView.setData(result, Integer.parseInt(itemUserBean.getResult().getPageCount()), "2", Type);
                }
            }


        });
    }

    @Override
    public void getChooseRoomInfo(String uid, String people_num, String game, String qu, String page, final int Type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("people_num", people_num);
        map.put("game",game);
        map.put("qu", qu);
        map.put("page", page);
        map.put("num", "10");
        OkHttpUtils.post(Constant.ChooseRoomInfo).params(map)
                .params(LorleNoApplication.GetToken(map,Constant.ChooseRoomInfo,iHomeFilterView.getContext())).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, iHomeFilterView.getContext())) {
                    HomeScreenBean itemUserBean = GsonUtils.getInstance().fromJson(s, HomeScreenBean.class);
                    List<HomeScreenBean.ResultBean.RstBean> result = itemUserBean.getResult().getRst();
                    // Parsing is the same as in the user filter, including the parseInt of
                    // pageCount, but the tag is "3", so the shared setData receives room results
                    // under a different tag.
                    iHomeFilterView.setData(result, Integer.parseInt(itemUserBean.getResult().getPageCount()), "3", Type);
                }
            }


        });
    }

}
