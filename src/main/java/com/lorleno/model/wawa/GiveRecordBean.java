/*
 * Holds a paged list of give records. It carries the outer code and message plus a ResultEntity,
 * and that ResultEntity holds page, pageCount and rst, a List of RstEntity rows. In each row,
 * fuid, f_nickname and f_url share one prefix and tuid, t_nickname and t_url share another,
 * alongside ids, a name, a time string and a type. Nothing is validated or converted, and unset
 * fields read as null.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 抓到的娃娃的赠送记录
 */
public class GiveRecordBean {

    /**
     * Kept as text, so callers compare it with equals rather than as a number.
     */
    private String code;
    private String message;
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

    public static class ResultEntity {

        /**
         * Both are Strings. Parse them before arithmetic, because "3" + 1 in Java yields "31", not
         * 4.
         */
        private String page;
        private String pageCount;
        /**
         * Null if never set, so check it before iterating over the rows.
         */
        private List<RstEntity> rst;

        public void setPage(String page) {
            this.page = page;
        }

        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * Keeps the caller's list reference, and getRst returns that same object.
         */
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
         * Every field is a String, including id, pid, my_pid and type, so checks on them must use
         * equals, not ==.
         */
        public static class RstEntity {

            private String id;
            private String fuid;
            private String f_nickname;
            private String tuid;
            private String t_nickname;
            private String pid;
            private String name;
            /**
             * Kept as preformatted text, and nothing here turns it into a date, so sorting on it
             * is lexical.
             */
            private String time_str;
            /**
             * Compared as a String by any caller that branches on it. No set of allowed values is
             * enforced here.
             */
            private String type;
            private String my_pid;
            private String f_url;
            private String t_url;

            public String getMy_pid() {
                return my_pid;
            }

            public void setMy_pid(String my_pid) {
                this.my_pid = my_pid;
            }

            public String getF_url() {
                return f_url;
            }

            public void setF_url(String f_url) {
                this.f_url = f_url;
            }

            public String getT_url() {
                return t_url;
            }

            public void setT_url(String t_url) {
                this.t_url = t_url;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setFuid(String fuid) {
                this.fuid = fuid;
            }

            public void setF_nickname(String f_nickname) {
                this.f_nickname = f_nickname;
            }

            public void setTuid(String tuid) {
                this.tuid = tuid;
            }

            public void setT_nickname(String t_nickname) {
                this.t_nickname = t_nickname;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTime_str(String time_str) {
                this.time_str = time_str;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getId() {
                return id;
            }

            public String getFuid() {
                return fuid;
            }

            public String getF_nickname() {
                return f_nickname;
            }

            public String getTuid() {
                return tuid;
            }

            public String getT_nickname() {
                return t_nickname;
            }

            public String getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public String getTime_str() {
                return time_str;
            }

            public String getType() {
                return type;
            }
        }
    }
}
