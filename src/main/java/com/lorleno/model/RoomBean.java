/*
 * Holds one page of groups from a search: pageCount and a list of rows, each with roomid, name,
 * num and the group's summary and url.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Groups found by a search (type 2).
 */
public class RoomBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * This is a string; parse it before using it as a page limit.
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
            private String roomid;
            private String name;
            /**
             * This is also a string, left for the caller to parse or show as it is.
             */
            private String num;
            private String group_summary;
            private String group_url;

            public String getRoomid() {
                return roomid;
            }

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getGroup_summary() {
                return group_summary;
            }

            public String getGroup_url() {
                return group_url;
            }
        }
    }
}
