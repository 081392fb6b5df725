/*
 * Binds one page of comments. ResultBean gives pageCount as a string and the rst rows. Each row
 * carries the writer's uid, u_url and u_nickname, time_str, content, a to_uid and to_nickname
 * pair, images, and like state. Only islike and favor_num can change after binding, through their
 * setters; everything else is read-only.
 */
package com.lorleno.model;

import java.util.List;

/**
 * A page of a post's comments, from reply_list.
 */
public class CommentBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Kept as a string, so paging code has to parse it before comparing it with a page number.
         * A missing key gives null, not 0.
         */
        private String pageCount;
        private List<RstBean> rst;

        public String getPageCount() {
            return pageCount;
        }

        public List<RstBean> getRst() {
            return rst;
        }

        public static class RstBean {
            private String bid;
            private String uid;
            private String u_url;
            private String u_nickname;
            private String time_str;
            private String content;
            private String to_uid;
            private String to_nickname;
            private List<ImagesBean> images;
            /**
             * islike and favor_num have setters, so a row's like state and count can be changed in
             * place while every other field stays as bound.
             */
            private String islike;
            private String favor_num;

            public String getBid() {
                return bid;
            }

            public String getUid() {
                return uid;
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

            public String getContent() {
                return content;
            }

            public String getTo_uid() {
                return to_uid;
            }

            public String getTo_nickname() {
                return to_nickname;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public String getIslike() {
                return islike;
            }

            public void setIslike(String islike) {
                this.islike = islike;
            }

            public String getFavor_num() {
                return favor_num;
            }

            public void setFavor_num(String favor_num) {
                this.favor_num = favor_num;
            }

            /**
             * Each image entry keeps a z_image and an o_image string; both are null if absent.
             */
            public static class ImagesBean {
                private String z_image;
                private String o_image;

                public String getZ_image() {
                    return z_image;
                }

                public String getO_image() {
                    return o_image;
                }
            }
        }
    }
}
