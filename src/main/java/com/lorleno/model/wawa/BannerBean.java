/*
 * Holds the wawaBanner response as one list of image URL strings, in the order the server sent
 * them.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * Banner image URLs (wawaBanner).
 */
public class BannerBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<String> url;

        public List<String> getUrl() {
            return url;
        }
    }
}
