/*
 * Holds the profile returned after sign-up: one result object with the account fields, including
 * uid and token, and a list of game entries. Apart from games, ResultEntity has the same field
 * names as User, so a caller can copy each value across with User's setters, one at a time.
 */
package com.lorleno.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 注册完成后的用户资料 (addGame type 2)
 */
public class UserBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String uid;
        private String token;
        private String nickname;
        private String url;
        private String birthday;
        private String province;
        private String city;
        private String huanXinuid;
        private String huanXinPassword;
        private String summary;
        private String sid;
        private String sex;
        /**
         * Declared as ArrayList rather than List. ArrayList implements Serializable, and so does
         * GamesEntity, so the list can pass through Java serialization as a whole.
         */
        private ArrayList<GamesEntity> games;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUrl() {
            return url;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getHuanXinuid() {
            return huanXinuid;
        }

        public String getHuanXinPassword() {
            return huanXinPassword;
        }

        public String getSummary() {
            return summary;
        }

        public String getSid() {
            return sid;
        }

        public String getSex() {
            return sex;
        }

        public ArrayList<GamesEntity> getGames() {
            return games;
        }
    }

    /**
     * Sits directly in UserBean, not inside ResultEntity, and has no getters. Its fields can be
     * read only through reflection, e.g. by a JSON mapper writing the list out again.
     */
    public static class GamesEntity implements Serializable {
        private String game;
        private String qu;
        private String dan;
        private String url;
        private String ugid;
    }
}
