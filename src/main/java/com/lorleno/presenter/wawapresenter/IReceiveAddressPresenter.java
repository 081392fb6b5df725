/*
 * Contract for the delivery address screen: reading delivery info and a paged address list, and
 * adding, editing and deleting an address by id.
 */
package com.lorleno.presenter.wawapresenter;

/**
 * 收货地址P层接口
 */

public interface IReceiveAddressPresenter {
    void getDeliveryInfo(String mypids);
    void getAddressListInfo(String pageCount);
    void addAddressInfo(String nikename,String phone,String province,String city,String area,String detail,int type);
    void editAddress(int id,String nikename,String phone,String province,String city,String area,String detail);
    void deleteAddress(int id);
}
