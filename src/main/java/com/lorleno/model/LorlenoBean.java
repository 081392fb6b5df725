package com.lorleno.model;

/**
 * My team-up (kaihei) card (checkLorleno). type "0": no team-up running, so it can be started or edited.
 */
public class LorlenoBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String url;
        private String game;
        private String qu;
        private String dan;
        private String type;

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

        public String getType() {
            return type;
        }
    }
}
