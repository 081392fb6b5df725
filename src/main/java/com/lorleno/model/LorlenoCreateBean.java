/*
 * Holds a response made of a code, a message and a result, where the result carries paging values
 * and a list of RstEntity records. Each class is a plain holder with one getter and one setter per
 * field and no other logic. Nothing is checked or converted, every field stays null until its
 * setter runs, and each getter hands back the stored object as it is.
 */
package com.lorleno.model;

import java.util.List;

public class LorlenoCreateBean {

    /**
     * Kept as a String, so callers must compare it as text, for example with equals, not as a
     * number.
     */
    private String code;
    private String message;
    /**
     * Null until setResult runs, so a chain such as getResult().getRst() needs a null check at
     * each step.
     */
    private ResultEntity result;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * page and pageCount are Strings too, so any arithmetic on them needs parsing first. A value
     * that is not a number fails at that parsing step, not when it is stored here.
     */
    public static class ResultEntity {

        private String page;
        private String pageCount;
        /**
         * Null until set, not an empty list. getRst returns the very list passed to setRst, so a
         * change made through either reference shows in both.
         */
        private List<RstEntity> rst;

        public void setPage(String page) {
            this.page = page;
        }

        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }

        public void setRst(List<RstEntity> rst) {
            this.rst = rst;
        }

        public String getPage() {
            return page;
        }

        public String getPageCount() {
            return pageCount;
        }

        public List<RstEntity> getRst() {
            return rst;
        }

        /**
         * Fifteen fields, all Strings, and none of them is parsed, trimmed or validated here. The
         * underscored names such as user_num and show_opt are used as they stand in both the field
         * names and the accessor names.
         */
        public static class RstEntity {

            private String hid;
            private String hlid;
            private String url;
            private String uid;
            private String nickname;
            private String user_num;
            private String game;
            private String qu;
            private String dan;
            private String time_str;
            private String sort_time;
            private String sort_type;
            private String point;
            private String content;
            private String show_opt;

            public void setHid(String hid) {
                this.hid = hid;
            }

            public void setHlid(String hlid) {
                this.hlid = hlid;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUser_num(String user_num) {
                this.user_num = user_num;
            }

            public void setGame(String game) {
                this.game = game;
            }

            public void setQu(String qu) {
                this.qu = qu;
            }

            public void setDan(String dan) {
                this.dan = dan;
            }

            public void setTime_str(String time_str) {
                this.time_str = time_str;
            }

            public void setSort_time(String sort_time) {
                this.sort_time = sort_time;
            }

            public void setSort_type(String sort_type) {
                this.sort_type = sort_type;
            }

            public void setPoint(String point) {
                this.point = point;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setShow_opt(String show_opt) {
                this.show_opt = show_opt;
            }

            public String getHid() {
                return hid;
            }

            public String getHlid() {
                return hlid;
            }

            public String getUrl() {
                return url;
            }

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUser_num() {
                return user_num;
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

            public String getTime_str() {
                return time_str;
            }

            public String getSort_time() {
                return sort_time;
            }

            public String getSort_type() {
                return sort_type;
            }

            public String getPoint() {
                return point;
            }

            public String getContent() {
                return content;
            }

            public String getShow_opt() {
                return show_opt;
            }
        }
    }
}
