/*
 * Binds one chat room's details: name, people_num as a string, summary, and a users list whose
 * entries carry uid, url and nickname. Its UsersEntity is a separate type from ChatRoomBean's,
 * which has only url, so entries of the two lists cannot be mixed. Absent keys leave fields null.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 聊天室资料 (chatRoomInfo)
 */
public class ChatRoomDetailBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String name;
        private String people_num;
        private String summary;
        private List<UsersEntity> users;

        public String getName() {
            return name;
        }

        public String getPeople_num() {
            return people_num;
        }

        public String getSummary() {
            return summary;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        public static class UsersEntity {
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
