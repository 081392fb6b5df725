/*
 * Models one detail response: a name, info text, a price string and img, a list of image address
 * strings, all read through getters.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * 娃娃详情 (wawaDetail)
 */
public class WawaDetailBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String name;
        private String info;
        private String price;
        /**
         * May hold several images; the getter returns this list as held, not a copy.
         */
        private List<String> img;

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getImg() {
            return img;
        }
    }
}
