package com.lorleno.model.wawa;

/**
 * 抓取结果 (catchWawaResult): code 0 抓中 (id 为记录 id)，code 1 未抓中 (shareStatus "0" 分享可得金币)
 */
public class CatchWawaResultBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String shareStatus;

        public String getId() {
            return id;
        }

        public String getShareStatus() {
            return shareStatus;
        }
    }
}
