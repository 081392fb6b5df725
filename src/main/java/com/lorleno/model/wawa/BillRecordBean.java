/*
 * Holds one page of billMsgList or billListRecord: pageCount plus rows. Each row has an id, info
 * text, an int type, a number and two time strings.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 金币消息/账单 (billMsgList, billListRecord). type 0 = 支出
 */
public class BillRecordBean {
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
            private String id;
            private String info;
            /**
             * Only 0 is given a meaning. Since this is an int, a missing value also reads as 0 and
             * so looks like 支出.
             */
            private int type;
            /**
             * The amount arrives as a string; parse it, and handle null, before adding amounts up.
             */
            private String number;
            /**
             * ctime_str and time_str are two separate time texts, and this class does not say
             * which one to show.
             */
            private String ctime_str;
            private String time_str;

            public String getId() {
                return id;
            }

            public String getInfo() {
                return info;
            }

            public int getType() {
                return type;
            }

            public String getNumber() {
                return number;
            }

            public String getCtime_str() {
                return ctime_str;
            }

            public String getTime_str() {
                return time_str;
            }
        }
    }
}
