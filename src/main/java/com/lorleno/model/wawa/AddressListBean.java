/*
 * Holds the getAddressList response: a list of address rows, each with an int id and an int type
 * plus name, phone and location strings.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 收货地址列表 (getAddressList)
 */
public class AddressListBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<RstBean> rst;

        public List<RstBean> getRst() {
            return rst;
        }

        public static class RstBean {
            /**
             * This is an int, so a missing id reads as 0. Use it, not the list index, to identify
             * an address.
             */
            private int id;
            private String nickname;
            private String phone;
            /**
             * This is the only field in these beans with a setter, so a caller can change it on a
             * row it already holds without fetching the list again. The change stays in this
             * object; nothing here sends it anywhere.
             */
            private int type;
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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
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
    }
}
