/*
 * Loads one page of onlookers for a mid and pid pair and hands it to the view. getOnLookers sends
 * a GET with the stored uid, mid, pid, type and the page number as a string, plus GetToken's
 * parameters. There is no cache callback. A body that passes the success check is parsed into
 * OnLookersBean. Its page count is converted to an int and passed, with the rows and the unchanged
 * getDataType, to setOnLookers.
 */
package com.lorleno.presenter.wawapresenter;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.wawa.OnLookersBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.wawaview.IOnLookersView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 围观P层实现类
 */

public class OnLookersPresenter implements IOnLookersPresenter{

    private IOnLookersView iOnLookersView;

    public OnLookersPresenter(IOnLookersView iOnLookersView) {
        this.iOnLookersView = iOnLookersView;
    }

    @Override
    public void getOnLookers(String mid,String pid,int page,String type, final int getDataType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("mid", mid);
        map.put("pid", pid);
        map.put("type", type);
        // The int page is sent as text; page 2 goes out as "2".
        map.put("page", String.valueOf(page));
        GetRequest getRequest = OkHttpUtils.get(Constant.onLookers)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.onLookers, iOnLookersView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                if (MethodUtils.isNetDataSuccess(s,iOnLookersView.getContext())){
                    OnLookersBean onLookersBean = GsonUtils.getInstance().fromJson(s, OnLookersBean.class);
                    String pageCount = onLookersBean.getResult().getPageCount();
                    List<OnLookersBean.ResultEntity.RstEntity> list = onLookersBean.getResult().getRst();
                    // Integer.parseInt turns "3" into 3 but throws NumberFormatException for null,
                    // "" or any non-integer text; getDataType is never sent and only comes back to
                    // the view.
                    iOnLookersView.setOnLookers(list,Integer.parseInt(pageCount),getDataType);
                }

            }
        });
    }
}
