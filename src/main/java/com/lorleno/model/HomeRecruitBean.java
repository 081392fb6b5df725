/*
 * Binds a page of recruiting users. ResultBean has pageCount as an int and the rst rows. Each row
 * has uid, an int hid, nickname, summary, age, duan, game, url, an int sex and isFollow. Int
 * fields read 0 when the reply omits them; string fields read null.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Users currently recruiting team-mates (getLorleNoPerson); hid orders the list.
 */
public class HomeRecruitBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * An int here, where most other paged beans keep pageCount as a string. An absent key
         * gives 0, so a check such as 1 < pageCount is false and no further page follows.
         */
        private int pageCount;
        private List<RstBean> rst;

        public int getPageCount() {
            return pageCount;
        }

        public List<RstBean> getRst() {
            return rst;
        }

        public static class RstBean {
            private String uid;
            private int hid;
            private String nickname;
            private String summary;
            private String age;
            private String duan;
            private String game;
            private String url;
            /**
             * An int here but a string in LorlenoMemBean's rows, so code shared between the two
             * cannot use one comparison.
             */
            private int sex;
            private String isFollow;

            public String getUid() {
                return uid;
            }

            public int getHid() {
                return hid;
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

            public String getDuan() {
                return duan;
            }

            public String getGame() {
                return game;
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
