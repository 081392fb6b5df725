/*
 * Contract for an address view that receives an address list with a String total and delivery
 * info. It is told when a delete or save succeeds, and it supplies a Context.
 */
package com.lorleno.view.wawaview;

import android.content.Context;

import com.lorleno.model.wawa.AddressListBean;
import com.lorleno.model.wawa.DeliveryInfoBean;

import java.util.List;

public interface IReceiveAddressView {

    void setAddressList(List<AddressListBean.ResultBean.RstBean> result, String total);

    void setDeliveryInfo(DeliveryInfoBean.ResultBean result);

    void deleteSucceed();

    void saveSucceed();

    Context getContext();
}
