package com.lorleno.model;

/**
 * Only its row type is named (HomeFilterPresenter keeps an unused list of it).
 */
public class HomeBean {

    public static class ResultBean {

        public static class RstBean {
        }
    }
}
