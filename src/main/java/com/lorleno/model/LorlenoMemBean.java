/*
 * Binds a paged member list plus a separate number string. Both number and pageCount stay strings.
 * rst is an ArrayList, and its getter hands back that concrete list for callers to use or change
 * directly.
 */
package com.lorleno.model;

import java.util.ArrayList;

/**
 * 开黑成员 (lorlenoMemberList): 等待开黑的人数 number 和分页的成员
 */
public class LorlenoMemBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String pageCount;
        private String number;
        /**
         * Typed ArrayList rather than List, so any code filling it reflectively has to create an
         * ArrayList, and callers may rely on ArrayList's own methods.
         */
        private ArrayList<RstEntity> rst;

        public String getPageCount() {
            return pageCount;
        }

        public String getNumber() {
            return number;
        }

        public ArrayList<RstEntity> getRst() {
            return rst;
        }

        public static class RstEntity {
            private String uid;
            private String url;
            private String nickname;
            private String age;
            private String dan;
            /**
             * sex is a string here, unlike the int sex in the rows of HomeRecruitBean and
             * ItemUserBean.
             */
            private String sex;
            private String time_str;

            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAge() {
                return age;
            }

            public String getDan() {
                return dan;
            }

            public String getSex() {
                return sex;
            }

            public String getTime_str() {
                return time_str;
            }
        }
    }
}
