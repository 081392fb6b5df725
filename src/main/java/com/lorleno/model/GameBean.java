/*
 * Binds every game as a row with name, url and two string lists, qu and dan, read as given. Either
 * list is null when its key is absent. The getters return the lists themselves, so edits through
 * them change the bean.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 全部游戏及其区服、段位 (allGameInfo)
 */
public class GameBean {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String name;
        private String url;
        private List<String> qu;
        private List<String> dan;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getQu() {
            return qu;
        }

        public List<String> getDan() {
            return dan;
        }
    }
}
