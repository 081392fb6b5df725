/*
 * Binds a paged fans list whose rows reuse ContactBean.ResultEntity, so any field change there
 * also changes what this list binds. pageCount is a string.
 */
package com.lorleno.model;

import java.util.List;

/**
 * 粉丝列表 (FansList), 分页
 */
public class FansBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String pageCount;
        private List<ContactBean.ResultEntity> rst;

        public String getPageCount() {
            return pageCount;
        }

        public List<ContactBean.ResultEntity> getRst() {
            return rst;
        }
    }
}
