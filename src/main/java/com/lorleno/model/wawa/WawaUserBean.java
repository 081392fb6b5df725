/*
 * Models one page of users: result holds a string pageCount and rst entries with uid, image url,
 * nickname, summary and an integer count.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 抓娃娃达人 (catchDaren)
 */
public class WawaUserBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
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
            private String summary;
            /**
             * An int here, unlike the string counts of OnLookersBean, so it can be sorted or
             * compared without parsing.
             */
            private int count;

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

            public int getCount() {
                return count;
            }
        }
    }
}
