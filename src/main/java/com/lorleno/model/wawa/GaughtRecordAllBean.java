/*
 * Carries one caught record parsed into a single result object with an image url, a nickname and a
 * product name, all exposed only through getters.
 */
package com.lorleno.model.wawa;

/**
 * 最新抓中记录 (getCaughtRecord)
 */
public class GaughtRecordAllBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String url;
        private String nickname;
        private String product_name;

        public String getUrl() {
            return url;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProduct_name() {
            return product_name;
        }
    }
}
