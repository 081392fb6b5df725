/*
 * Holds the getGameInfoRemain response as a list of entries that each carry only a name.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 用户还没有添加的游戏 (getGameInfoRemain)
 */
public class PersonalNotAddGameBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
