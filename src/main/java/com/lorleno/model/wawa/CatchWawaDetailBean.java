/*
 * Holds one response about caught items. It carries a code and message pair plus one ResultEntity,
 * which holds single-valued String fields, a page and pageCount pair, and a List of ListEntity
 * rows. No class here checks, parses or defaults a value, so a field that was never set reads back
 * as null, or as 0 for the int fields of ListEntity.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 钩爪抓取的娃娃
 */
public class CatchWawaDetailBean {

    /**
     * Stored as a String, so any numeric meaning is left to the caller to parse.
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

    /**
     * Static, so it can be created on its own without an enclosing CatchWawaDetailBean instance.
     */
    public static class ResultEntity {

        private String uid;
        private String mid;
        private String url;
        private String nickname;
        /**
         * fee and count are Strings at this level, while ListEntity keeps count as an int, so
         * adding the two needs a parse first.
         */
        private String fee;
        private String count;
        private String plug_flow;
        private String pull_flow1;
        private String pull_flow2;
        private String pull_flow3;
        private String time_str;
        /**
         * page and pageCount are text. Compare them only after parsing, since as Strings "10"
         * sorts before "9".
         */
        private String page;
        private String pageCount;
        /**
         * Null until setList is called. The getter hands back this same reference rather than a
         * copy.
         */
        private List<ListEntity> list;

        public String getTime_str() {
            return time_str;
        }

        public void setTime_str(String time_str) {
            this.time_str = time_str;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setPlug_flow(String plug_flow) {
            this.plug_flow = plug_flow;
        }

        public void setPull_flow1(String pull_flow1) {
            this.pull_flow1 = pull_flow1;
        }

        public void setPull_flow2(String pull_flow2) {
            this.pull_flow2 = pull_flow2;
        }

        public void setPull_flow3(String pull_flow3) {
            this.pull_flow3 = pull_flow3;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * Stores the caller's list as is, so later changes to that list show through getList.
         */
        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public String getUid() {
            return uid;
        }

        public String getMid() {
            return mid;
        }

        public String getUrl() {
            return url;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFee() {
            return fee;
        }

        public String getCount() {
            return count;
        }

        public String getPlug_flow() {
            return plug_flow;
        }

        public String getPull_flow1() {
            return pull_flow1;
        }

        public String getPull_flow2() {
            return pull_flow2;
        }

        public String getPull_flow3() {
            return pull_flow3;
        }

        public String getPage() {
            return page;
        }

        public String getPageCount() {
            return pageCount;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One row of the list. Unlike ResultEntity, ww_count and count are primitive ints, so an
         * unset value reads as 0 and cannot be told apart from a real zero.
         */
        public static class ListEntity {

            private String uid;
            private String url;
            private String nickname;
            private int ww_count;
            /**
             * fee stays a String even though the counts beside it are ints.
             */
            private String fee;
            private int count;

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setWw_count(int ww_count) {
                this.ww_count = ww_count;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getNickname() {
                return nickname;
            }

            public int getWw_count() {
                return ww_count;
            }

            public String getFee() {
                return fee;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
