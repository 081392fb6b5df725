/*
 * Carries the machine's current state in one result object whose status, uid, nickname and url are
 * all strings.
 */
package com.lorleno.model.wawa;

/**
 * 娃娃机状态 (getStartButtonStatus): status "1" 空闲，否则 uid/nickname/url 为正在玩的人
 */
public class StartButtonStatusBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * A string, so the idle check from the class comment must compare with "1", not the number
         * 1.
         */
        private String status;
        private String uid;
        private String nickname;
        private String url;

        public String getStatus() {
            return status;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUrl() {
            return url;
        }
    }
}
