package com.lorleno.model;

/**
 * The new like count after favor_blog or del_favor.
 */
public class FavorBean {
    private String result;

    public String getResult() {
        return result;
    }
}
