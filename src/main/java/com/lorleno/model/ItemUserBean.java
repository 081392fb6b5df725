/*
 * Binds one page of recommended users: pageCount as a string and rst rows with uid, nickname,
 * summary, age, url, an int sex and isFollow. No setters exist, so rows stay as bound.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Recommended users of the home page (homeUser), one page at a time.
 */
public class ItemUserBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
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
            private String nickname;
            private String summary;
            private String age;
            private String url;
            /**
             * The only int field. An absent key reads as 0, while the string fields read null.
             */
            private int sex;
            /**
             * A string flag with no setter, so a follow change cannot be stored back in the row.
             */
            private String isFollow;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSummary() {
                return summary;
            }

            public String getAge() {
                return age;
            }

            public String getUrl() {
                return url;
            }

            public int getSex() {
                return sex;
            }

            public String getIsFollow() {
                return isFollow;
            }
        }
    }
}
