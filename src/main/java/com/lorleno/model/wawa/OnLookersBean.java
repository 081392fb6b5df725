/*
 * Models one page of onlookers: result holds pageCount and rst, one entry per person with uid,
 * image url, nickname and the two counts the class comment defines.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 围观群众 (onLookers): count 为围观总人数，ww_count 为此人抓到的娃娃数
 */
public class OnLookersBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * Kept as a string; a caller needs to parse it into a number before comparing it with a
         * page index.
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
            private String nickname;
            /**
             * A string like ww_count, so any total built from it needs parsing first.
             */
            private String count;
            private String ww_count;

            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getNickname() {
                return nickname;
            }

            public String getCount() {
                return count;
            }

            public String getWw_count() {
                return ww_count;
            }
        }
    }
}
