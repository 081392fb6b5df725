/*
 * Binds the friend and follow lists as a list of ResultEntity rows with uid, url, nickname and
 * summary. Unlike the other beans, its rows have setters and are Serializable. FansBean reuses
 * this same row type.
 */
package com.lorleno.model;

import java.io.Serializable;
import java.util.List;

/**
 * 好友/关注列表 (friendsList, followsList); ResultEntity 经 ObjectSerializer 在 Intent 里传递
 */
public class ContactBean {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Data serialized
     * before a field change cannot be read back after it.
     */
    public static class ResultEntity implements Serializable {
        private String uid;
        private String url;
        private String nickname;
        private String summary;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
