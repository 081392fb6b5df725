/*
 * Binds a page of notices. ResultBean gives pageCount as a string and the rst rows. Each row names
 * a mid, the bid and to_bid it concerns, the acting user (u_uid, u_url, u_nickname), time_str,
 * msg_type, its own content with has_pic and url, and an r_ group (r_haspic, r_url, r_content).
 * Only islike can be changed after binding.
 */
package com.lorleno.model;

import java.util.List;

/**
 * A page of like and comment notices on the user's posts, from msg_list.
 */
public class DynamicMsgBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String pageCount;
        private List<RstBean> rst;

        public String getPageCount() {
            return pageCount;
        }

        public List<RstBean> getRst() {
            return rst;
        }

        public static class RstBean {
            private String mid;
            private String bid;
            private String to_bid;
            private String u_uid;
            private String u_url;
            private String u_nickname;
            private String time_str;
            /**
             * Stays the raw string from the reply. This class defines no constants for its values,
             * so callers compare text.
             */
            private String msg_type;
            private String content;
            /**
             * has_pic is a string flag paired with url, just as r_haspic pairs with r_url below.
             * Neither flag is parsed here.
             */
            private String has_pic;
            private String url;
            /**
             * This is the only field with a setter, so a row's like state can be flipped locally
             * without rebinding the page.
             */
            private String islike;
            private String r_haspic;
            private String r_url;
            private String r_content;

            public String getMid() {
                return mid;
            }

            public String getBid() {
                return bid;
            }

            public String getTo_bid() {
                return to_bid;
            }

            public String getU_uid() {
                return u_uid;
            }

            public String getU_url() {
                return u_url;
            }

            public String getU_nickname() {
                return u_nickname;
            }

            public String getTime_str() {
                return time_str;
            }

            public String getMsg_type() {
                return msg_type;
            }

            public String getContent() {
                return content;
            }

            public String getHas_pic() {
                return has_pic;
            }

            public String getUrl() {
                return url;
            }

            public String getIslike() {
                return islike;
            }

            public void setIslike(String islike) {
                this.islike = islike;
            }

            public String getR_haspic() {
                return r_haspic;
            }

            public String getR_url() {
                return r_url;
            }

            public String getR_content() {
                return r_content;
            }
        }
    }
}
