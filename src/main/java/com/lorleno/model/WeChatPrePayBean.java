/*
 * Holds the pre-pay answer as seven strings read through getters; this class does no checking or
 * signing of its own.
 */
package com.lorleno.model;

/**
 * 微信预支付 (weChatPay, pay_type 0)
 */
public class WeChatPrePayBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String nonce_str;
        /**
         * Kept as the text the server sent, with no parsing here.
         */
        private String timestamp;
        /**
         * package is a reserved word in Java, so the field cannot take that name, and the value
         * sits under package_wx instead.
         */
        private String package_wx;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackage_wx() {
            return package_wx;
        }

        public String getSign() {
            return sign;
        }
    }
}
