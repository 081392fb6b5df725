/*
 * Serves the delivery address screen: it reads delivery info and a paged address list, and adds,
 * edits and deletes addresses. Every method builds a parameter map, appends the parameters
 * GetToken returns for that map and the endpoint, and sends one request: a GET for the list, a
 * POST for the rest. Responses pass MethodUtils.isNetDataSuccess before the view hears anything.
 * The three write calls then show a short toast and call saveSucceed or deleteSucceed. No callback
 * overrides error handling, so on failure no view method is called here.
 */
package com.lorleno.presenter.wawapresenter;

import android.widget.Toast;

import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.wawa.AddressListBean;
import com.lorleno.model.wawa.DeliveryInfoBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.wawaview.IReceiveAddressView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 收货地址的P层实现类
 */

public class ReceiveAddressPresenter implements IReceiveAddressPresenter {

    /**
     * View supplying the Context for tokens, checks and toasts and receiving each result; set once
     * in the constructor.
     */
    private IReceiveAddressView receiveAddressView;

    public ReceiveAddressPresenter(IReceiveAddressView receiveAddressView) {
        this.receiveAddressView = receiveAddressView;
    }

    @Override
    public void getDeliveryInfo(String mypids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // mypids is optional: when null the key is left out rather than sent empty, so only uid
        // and the token parameters go out.
        if (mypids != null) {
            map.put("mypids", mypids);
        }

        PostRequest postRequest = OkHttpUtils.post(Constant.getDeliveryInfo)
                .params(map)
                .tag(Constant.getDeliveryInfo)
                .params(LorleNoApplication.GetToken(map, Constant.getDeliveryInfo, receiveAddressView.getContext()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, receiveAddressView.getContext())) {
                    DeliveryInfoBean resultBean = GsonUtils.getInstance()
                            .fromJson(s, DeliveryInfoBean.class);
                    // The whole result object goes to the view without filtering.
                    receiveAddressView.setDeliveryInfo(resultBean.getResult());
                }
            }
        });
    }

    @Override
    public void getAddressListInfo(final String pageCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // pageCount is sent as the page field and handed back unchanged to setAddressList.
        map.put("page", pageCount);

        GetRequest getRequest = OkHttpUtils.get(Constant.getAddressList)
                .params(map)
                .tag(Constant.getAddressList)
                .params(LorleNoApplication.GetToken(map, Constant.getAddressList, receiveAddressView.getContext()));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, receiveAddressView.getContext())) {
                    AddressListBean addressListBean = GsonUtils.getInstance()
                            .fromJson(s, AddressListBean.class);
                    // A null rst skips the view call entirely; an empty but non-null list is still
                    // passed on.
                    if (addressListBean.getResult().getRst() != null) {
                        List<AddressListBean.ResultBean.RstBean> rstBeenList = addressListBean.getResult().getRst();
                        receiveAddressView.setAddressList(rstBeenList, pageCount);
                    }
                }
            }
        });
    }

    /**
     * 新增地址的接口
     *
     * @param nikename
     * @param phone
     * @param province
     * @param city
     * @param area
     * @param detail
     * @param type
     */
    @Override
    public void addAddressInfo(String nikename, String phone, String province, String city, String area, String detail, int type) {
        HashMap<String, String> map = new HashMap<>();
        // The new address is filed under the stored user's uid, and the nikename argument is sent
        // under the key "nickname".
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("nickname", nikename);
        map.put("phone", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("detail", detail);
        // type is sent as its decimal text, so 1 becomes "1".
        map.put("type", String.valueOf(type));

        // Unlike the two reads, no tag is set, so this request cannot be cancelled by tag.
        PostRequest postRequest = OkHttpUtils.post(Constant.addAddress)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.addAddress, receiveAddressView.getContext()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, receiveAddressView.getContext())) {
                    // Success shows a toast and then tells the view; nothing is shown on failure.
                    Toast.makeText(receiveAddressView.getContext(), "新增地址成功", Toast.LENGTH_SHORT).show();
                    receiveAddressView.saveSucceed();
                }
            }
        });
    }


    /**
     * 编辑收货地址
     *
     * @param id
     * @param nikename
     * @param phone
     * @param province
     * @param city
     * @param area
     * @param detail
     */
    @Override
    public void editAddress(int id, String nikename, String phone, String province, String city, String area, String detail) {
        HashMap<String, String> map = new HashMap<>();
        // No uid entry is put in the map; the address is named by its id alone.
        map.put("id", String.valueOf(id));
        map.put("nickname", nikename);
        map.put("phone", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("detail", detail);

        PostRequest postRequest = OkHttpUtils.post(Constant.editAddress)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.editAddress, receiveAddressView.getContext()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, receiveAddressView.getContext())) {
                    // As with add, a toast is shown and then the view is told.
                    Toast.makeText(receiveAddressView.getContext(), "修改地址成功", Toast.LENGTH_SHORT).show();
                    receiveAddressView.saveSucceed();
                }
            }
        });
    }

    @Override
    public void deleteAddress(int id) {
        HashMap<String, String> map = new HashMap<>();
        // Only the id goes into the map before the token parameters are added.
        map.put("id", String.valueOf(id));
        PostRequest postRequest = OkHttpUtils.post(Constant.deleteAddress)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.deleteAddress, receiveAddressView.getContext()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (MethodUtils.isNetDataSuccess(s, receiveAddressView.getContext())) {
                    // Success shows a toast and then calls deleteSucceed, kept apart from
                    // saveSucceed so the view can tell a delete from an add or edit.
                    Toast.makeText(receiveAddressView.getContext(), "删除地址成功", Toast.LENGTH_SHORT).show();
                    receiveAddressView.deleteSucceed();
                }
            }
        });
    }
}
