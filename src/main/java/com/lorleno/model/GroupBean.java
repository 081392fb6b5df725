/*
 * Binds a page of groups: pageCount as a string plus rst rows with roomid, name, group_url,
 * group_summary, num and show_apply, all strings without setters.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Recommended groups (getHomeGroupData). show_apply: "1" can apply, "2" joined, "0" applied.
 */
public class GroupBean {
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
            private String roomid;
            private String name;
            private String group_url;
            private String group_summary;
            /**
             * num is kept as text, so any count arithmetic parses it first. It is null when
             * absent.
             */
            private String num;
            /**
             * Compared as a string, so "1" and 1 differ. A missing key yields null, which matches
             * none of the listed values.
             */
            private String show_apply;

            public String getRoomid() {
                return roomid;
            }

            public String getName() {
                return name;
            }

            public String getGroup_url() {
                return group_url;
            }

            public String getGroup_summary() {
                return group_summary;
            }

            public String getNum() {
                return num;
            }

            public String getShow_apply() {
                return show_apply;
            }
        }
    }
}
