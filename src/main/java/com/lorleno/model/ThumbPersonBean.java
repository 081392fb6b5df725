/*
 * Holds one page of the thumbList response: pageCount plus one row per user. Each row has game
 * fields, age, ctime, sex and three favor strings.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 点赞列表 (thumbList)
 */
public class ThumbPersonBean {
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
            private String game;
            private String dan;
            private String ctime;
            /**
             * age comes as a string too, so parse it before any numeric check.
             */
            private String age;
            private String url;
            /**
             * favor_me, me_favor and today_fav are three independent strings that nothing here
             * ties together, so a caller reads each one on its own.
             */
            private String favor_me;
            private String me_favor;
            /**
             * This is the only int among these row fields, so a missing value reads as 0 rather
             * than null. Other beans in this package keep sex as a string.
             */
            private int sex;
            private String today_fav;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getGame() {
                return game;
            }

            public String getDan() {
                return dan;
            }

            public String getCtime() {
                return ctime;
            }

            public String getAge() {
                return age;
            }

            public String getUrl() {
                return url;
            }

            public String getFavor_me() {
                return favor_me;
            }

            public String getMe_favor() {
                return me_favor;
            }

            public int getSex() {
                return sex;
            }

            public String getToday_fav() {
                return today_fav;
            }
        }
    }
}
