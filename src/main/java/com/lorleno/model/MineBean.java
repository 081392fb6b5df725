/*
 * Holds the parsed mineInfo response: one result object whose fields are all strings. ResultEntity
 * has getters but no setters or constructor, so its private fields can only be filled from outside
 * by reflection, as Gson does.
 */
package com.lorleno.model;

import com.google.gson.annotations.SerializedName;

/**
 * 我的页面资料 (mineInfo)
 */
public class MineBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * Gson reads the JSON key bei_url into beiUrl. Every other field here has no annotation,
         * so its JSON key is the field name itself, e.g. big_url.
         */
        @SerializedName("bei_url")
        private String beiUrl;
        private String url;
        private String big_url;
        private String nickname;
        private String summary;
        private String favor;
        private String friend;
        private String follow;
        private String fans;
        private String sex;
        /**
         * Counts such as fee_count, favor and fans arrive as strings, not numbers, so a caller
         * must parse them and handle null or non-numeric text before doing arithmetic.
         */
        private String fee_count;
        private String sign_status;

        public String getBeiUrl() {
            return beiUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getBig_url() {
            return big_url;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSummary() {
            return summary;
        }

        public String getFavor() {
            return favor;
        }

        public String getFriend() {
            return friend;
        }

        public String getFollow() {
            return follow;
        }

        public String getFans() {
            return fans;
        }

        public String getSex() {
            return sex;
        }

        public String getFee_count() {
            return fee_count;
        }

        public String getSign_status() {
            return sign_status;
        }
    }
}
