/*
 * Holds one page of users from a search: pageCount and rows with uid, url, nickname and summary
 * strings, read through getters only.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Users found by a search (type 1).
 */
public class SearchUsersBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Parse it before use; a null or non-numeric value makes Integer.parseInt throw
         * NumberFormatException.
         */
        private String pageCount;
        private List<RstBean> rst;

        public String getPageCount() {
            return pageCount;
        }

        public List<RstBean> getRst() {
            return rst;
        }

        public static class RstBean {
            private String uid;
            private String url;
            private String nickname;
            private String summary;

            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSummary() {
                return summary;
            }
        }
    }
}
