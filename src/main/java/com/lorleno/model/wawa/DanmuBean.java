/*
 * Holds getDanmuData with result as a list, each entry a nickname and an info text.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 弹幕 (getDanmuData)，result 为数组
 */
public class DanmuBean {
    /**
     * Null if the response has no result, so check it before iterating.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String nickname;
        private String info;

        public String getNickname() {
            return nickname;
        }

        public String getInfo() {
            return info;
        }
    }
}
