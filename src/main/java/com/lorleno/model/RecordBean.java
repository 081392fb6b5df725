/*
 * Holds one page of catchRecords: pageCount plus rows, each with uid, url, sex, nickname, ctime
 * and video_url strings.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 最近抓中记录 (catchRecords): sex "1" 男
 */
public class RecordBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * This is kept as a string; parse it before using it to decide whether more pages exist.
         */
        private String pageCount;
        private List<RstEntity> rst;

        public String getPageCount() {
            return pageCount;
        }

        public List<RstEntity> getRst() {
            return rst;
        }

        public static class RstEntity {
            private String uid;
            private String url;
            /**
             * This is a string, so test it with "1".equals(sex), which also copes with null. No
             * other value is given a meaning.
             */
            private String sex;
            private String nickname;
            private String ctime;
            private String video_url;

            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getSex() {
                return sex;
            }

            public String getNickname() {
                return nickname;
            }

            public String getCtime() {
                return ctime;
            }

            public String getVideo_url() {
                return video_url;
            }
        }
    }
}
