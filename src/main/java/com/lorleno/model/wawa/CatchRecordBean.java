/*
 * Holds one page of myCatchRecords: pageCount and rows with url, name, time, status and pid
 * strings.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 抓取记录 (myCatchRecords)
 */
public class CatchRecordBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * Parse it before use; a null or non-numeric value makes Integer.parseInt throw.
         */
        private String pageCount;
        private List<RstEntity> rst;

        public String getPageCount() {
            return pageCount;
        }

        public List<RstEntity> getRst() {
            return rst;
        }

        public static class RstEntity {
            private String url;
            private String name;
            private String time;
            /**
             * This is a string, so compare it with equals; this class lists no values for it.
             */
            private String status;
            private String pid;

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public String getStatus() {
                return status;
            }

            public String getPid() {
                return pid;
            }
        }
    }
}
