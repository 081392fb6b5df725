package com.lorleno.model;

import java.util.List;

/**
 * An upload token and one key prefix per file, from khimgtoken.
 */
public class PostTokenBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String token;
        private List<String> paths;

        public String getToken() {
            return token;
        }

        public List<String> getPaths() {
            return paths;
        }
    }
}
