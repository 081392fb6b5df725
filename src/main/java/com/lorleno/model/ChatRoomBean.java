/*
 * Binds the home page's chat-room list. Each ResultEntity row carries the room's crid, name, url,
 * user_num, last_record and membership flag as strings, plus a users list whose entries hold only
 * a url. No setters exist, so rows stay as bound. Every getter returns the field itself, so a
 * missing key reads as null.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Chat rooms of the home page (homeChatRoomList); is_room_member "0" = not a member.
 */
public class ChatRoomBean {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String crid;
        private String name;
        private String url;
        private String user_num;
        private String last_record;
        private String is_room_member;
        private List<UsersEntity> users;

        public String getCrid() {
            return crid;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getUser_num() {
            return user_num;
        }

        public String getLast_record() {
            return last_record;
        }

        public String getIs_room_member() {
            return is_room_member;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        public static class UsersEntity {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
