/*
 * Models the user's doll list: unlike the other beans here, result is itself the list, with no
 * page count, and each entry holds ids, a name, an image url, a time string and a post status
 * string.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 我的娃娃 (myWawa, myWawaUnDelivery)
 */
public class MyWawaBean {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String pid;
        private String name;
        private String url;
        private String time_str;
        private String post_status;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getTime_str() {
            return time_str;
        }

        public String getPost_status() {
            return post_status;
        }
    }
}
