/*
 * Holds the getDeliveryInfo result as two independent lists. Addresses have the same fields as an
 * AddressListBean row but no type. Products each have img, name, time_str and postage. Nothing
 * here links a product to an address; the caller pairs them.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 发货信息：收货地址和要发的娃娃 (getDeliveryInfo)
 */
public class DeliveryInfoBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Either list may be null or empty, so a caller picking an address should check before
         * taking element 0.
         */
        private List<AddressBean> address;
        private List<ProductsBean> products;

        public List<AddressBean> getAddress() {
            return address;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class AddressBean {
            /**
             * This is an int, so a missing value reads as 0.
             */
            private int id;
            private String nickname;
            private String phone;
            private String province;
            private String city;
            private String area;
            private String detail;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getArea() {
                return area;
            }

            public String getDetail() {
                return detail;
            }
        }

        public static class ProductsBean {
            private String img;
            private String name;
            private String time_str;
            /**
             * postage is a string, so to total it over several products, handle null and parse
             * each value first.
             */
            private String postage;

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public String getTime_str() {
                return time_str;
            }

            public String getPostage() {
                return postage;
            }
        }
    }
}
