/*
 * Holds the chatRoomDatail result for one group. It carries the group's name, summary, two counts,
 * game fields, fangZhu_url and a list of users. It also carries two status strings, is_room_member
 * and isFangZhu, which the caller maps to the states listed above.
 */
package com.lorleno.model;

import java.io.Serializable;
import java.util.List;

/**
 * 群资料 (chatRoomDatail). is_room_member: "0" 已申请, "1" 可申请, "2" 已是成员, "3" 已满; isFangZhu "0" = 我是群主
 */
public class RoomDetailBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String name;
        private String group_url;
        private String group_summary;
        /**
         * people_num and num are two separate count strings that this class does not relate, so
         * parse each one on its own.
         */
        private String people_num;
        private String num;
        /**
         * Compare it with equals against "0" to "3", e.g. "2".equals(is_room_member) for an
         * existing member; a null value matches none of them.
         */
        private String is_room_member;
        /**
         * Only "0" is given a meaning. Test it with "0".equals(isFangZhu) so that a null value
         * does not throw.
         */
        private String isFangZhu;
        private String game;
        private String qu;
        private String game_url;
        private String fangZhu_url;
        private List<UsersEntity> users;

        public String getName() {
            return name;
        }

        public String getGroup_url() {
            return group_url;
        }

        public String getGroup_summary() {
            return group_summary;
        }

        public String getPeople_num() {
            return people_num;
        }

        public String getNum() {
            return num;
        }

        public String getIs_room_member() {
            return is_room_member;
        }

        public String getIsFangZhu() {
            return isFangZhu;
        }

        public String getGame() {
            return game;
        }

        public String getQu() {
            return qu;
        }

        public String getGame_url() {
            return game_url;
        }

        public String getFangZhu_url() {
            return fangZhu_url;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        /**
         * Implements Serializable, so a list of members can go through Java serialization on its
         * own. The enclosing ResultEntity does not implement it.
         */
        public static class UsersEntity implements Serializable {
            private String uid;
            private String url;
            private String nickname;

            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
