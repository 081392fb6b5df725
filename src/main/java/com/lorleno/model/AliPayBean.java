/*
 * Holds the reply to an order request: result carries an order_id and an order_str, both read-only
 * strings.
 */
package com.lorleno.model;

/**
 * 支付宝下单 (weChatPay, pay_type 1)
 */
public class AliPayBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String order_id;
        private String order_str;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_str() {
            return order_str;
        }
    }
}
