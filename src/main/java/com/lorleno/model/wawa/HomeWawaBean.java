/*
 * Models the machine list response: result wraps rst, a list of machines, each carrying ids, a
 * name, an image url, two price strings, the numeric type and status the class comment defines,
 * and four flow address strings.
 */
package com.lorleno.model.wawa;

import java.util.List;

/**
 * Claw machines (HomeWawaList). type 1 = discounted (zkprice); status 0 playing, 1 idle, 4 maintenance, 5 coming soon.
 */
public class HomeWawaBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<RstEntity> rst;

        public List<RstEntity> getRst() {
            return rst;
        }

        public static class RstEntity {
            private String mid;
            private String pid;
            private String name;
            private String url;
            private String price;
            /**
             * The class comment ties this price to type 1; like price it stays a string, so
             * callers must parse it before any arithmetic.
             */
            private String zkprice;
            private int type;
            /**
             * Compare against the codes 0, 1, 4 and 5 listed in the class comment; values outside
             * those are not named there.
             */
            private int status;
            private String plug_flow;
            private String pull_flow1;
            private String pull_flow2;
            private String pull_flow3;

            public String getMid() {
                return mid;
            }

            public String getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getPrice() {
                return price;
            }

            public String getZkprice() {
                return zkprice;
            }

            public int getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }

            public String getPlug_flow() {
                return plug_flow;
            }

            public String getPull_flow1() {
                return pull_flow1;
            }

            public String getPull_flow2() {
                return pull_flow2;
            }

            public String getPull_flow3() {
                return pull_flow3;
            }
        }
    }
}
