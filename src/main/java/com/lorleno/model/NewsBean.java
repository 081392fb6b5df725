/*
 * Holds one page of the newsList response: result carries pageCount and a list of rows. Each row
 * carries its images plus an i_show_tpl string that picks which layout the row uses.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 资讯列表 (newsList). i_show_tpl: tpl_onepic / tpl_twopic / tpl_morepic
 */
public class NewsBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * This is a string, so a caller must parse it before comparing it with a page number.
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
            private String aid;
            private String title;
            private String time_str;
            /**
             * Compare it with equals against the three template names; any other value, or null,
             * matches none of them.
             */
            private String i_show_tpl;
            /**
             * This class does not tie the length of this list to i_show_tpl, so a caller reading
             * images for tpl_twopic should check the list size first.
             */
            private List<ImagesEntity> images;

            public String getAid() {
                return aid;
            }

            public String getTitle() {
                return title;
            }

            public String getTime_str() {
                return time_str;
            }

            public String getI_show_tpl() {
                return i_show_tpl;
            }

            public List<ImagesEntity> getImages() {
                return images;
            }

            public static class ImagesEntity {
                /**
                 * Each image carries two URLs, z_image and o_image, kept side by side.
                 */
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
