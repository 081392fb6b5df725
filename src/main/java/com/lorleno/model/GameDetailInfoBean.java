/*
 * Binds one game record holding game, url and a single qu and dan string each, where GameBean
 * holds lists of them. Absent keys read as null.
 */
package com.lorleno.model;

/**
 * 单个游戏资料 (gameDetailInfo)
 */
public class GameDetailInfoBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String game;
        private String qu;
        private String dan;
        private String url;

        public String getGame() {
            return game;
        }

        public String getQu() {
            return qu;
        }

        public String getDan() {
            return dan;
        }

        public String getUrl() {
            return url;
        }
    }
}
