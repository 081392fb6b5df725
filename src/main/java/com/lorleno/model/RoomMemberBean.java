/*
 * Holds the chatRoomMem response, whose result is a JSON array of members. Each member has uid,
 * url and nickname strings, which the getters return unchanged.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 聊天室成员 (chatRoomMem)
 */
public class RoomMemberBean {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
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
