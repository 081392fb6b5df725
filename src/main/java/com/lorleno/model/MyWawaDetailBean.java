/*
 * Holds the myWawaDetail result for one stored item. The getters hand back the fields unchanged,
 * and the caller maps post_status to a display state.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 寄存的娃娃详情 (myWawaDetail): post_status 1 已发货 / 0 已申请 / 其他 寄存中
 */
public class MyWawaDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;
        private String info;
        private String time_str;
        private String fee;
        /**
         * This is an int, not a string: if nothing sets it, it keeps Java's default 0, which the
         * status rule reads as 已申请. Any value other than 0 or 1 means 寄存中.
         */
        private int post_status;
        private String video_screen;
        /**
         * Unlike the single url strings in the other beans, this one is a list of strings. It is
         * null when absent, so check it before iterating.
         */
        private List<String> url;
        private String video_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }

        public String getTime_str() {
            return time_str;
        }

        public String getFee() {
            return fee;
        }

        public int getPost_status() {
            return post_status;
        }

        public String getVideo_screen() {
            return video_screen;
        }

        public List<String> getUrl() {
            return url;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
