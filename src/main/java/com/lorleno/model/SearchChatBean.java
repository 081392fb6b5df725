/*
 * Holds one page of chat records from a search: pageCount and rows. Each row names the other party
 * by to_uid, to_url and to_nickname, with a time string and the chat text.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Chat records found by a search (type 5).
 */
public class SearchChatBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * This is a string, so parse it before comparing it with the current page.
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
            private String to_uid;
            private String to_url;
            private String to_nickname;
            private String time_str;
            /**
             * Holds the matched chat text as the server sent it; this class does no trimming or
             * marking of its own.
             */
            private String chat_detail;

            public String getTo_uid() {
                return to_uid;
            }

            public String getTo_url() {
                return to_url;
            }

            public String getTo_nickname() {
                return to_nickname;
            }

            public String getTime_str() {
                return time_str;
            }

            public String getChat_detail() {
                return chat_detail;
            }
        }
    }
}
