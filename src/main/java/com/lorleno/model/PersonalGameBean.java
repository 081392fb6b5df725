/*
 * Holds the personalGameInfo response, whose result is a JSON array: each element is one game
 * entry with its url, game, qu, dan and ugid strings.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 个人游戏资料 (personalGameInfo)
 */
public class PersonalGameBean {
    /**
     * This is a list rather than a single object, and it is null when the response carries no
     * result, so check it before iterating.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String url;
        private String game;
        private String qu;
        private String dan;
        private String ugid;

        public String getUrl() {
            return url;
        }

        public String getGame() {
            return game;
        }

        public String getQu() {
            return qu;
        }

        public String getDan() {
            return dan;
        }

        public String getUgid() {
            return ugid;
        }
    }
}
