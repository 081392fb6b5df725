/*
 * Models one page of delivery records: result holds a string pageCount and the rst entries, each
 * with pid_pic, pid_name, pid, a time string and an integer pstatus.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 娃娃发货记录 (reveiveGoodsRecord)
 */
public class ReceiveWawaBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String pageCount;
        private List<RstEntity> rst;

        public String getPageCount() {
            return pageCount;
        }

        public List<RstEntity> getRst() {
            return rst;
        }

        public static class RstEntity {
            private String pid_pic;
            private String pid_name;
            private String time_str;
            /**
             * The only numeric field here, so it compares as an int while every other value is a
             * string; its codes are not defined in this class.
             */
            private int pstatus;
            private String pid;

            public String getPid_pic() {
                return pid_pic;
            }

            public String getPid_name() {
                return pid_name;
            }

            public String getTime_str() {
                return time_str;
            }

            public int getPstatus() {
                return pstatus;
            }

            public String getPid() {
                return pid;
            }
        }
    }
}
