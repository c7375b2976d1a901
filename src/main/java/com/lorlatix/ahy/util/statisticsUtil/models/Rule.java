package com.lorlatix.ahy.util.statisticsUtil.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Health rules grouped by hour: data holds the workday rules at 0 and the holiday rules at 1, each
 * a list with one list of rules per hour.
 */
public class Rule {

    private List<List<List<DataBean>>> data;

    /**
     * Both outer slots exist from the start, so get(0) and get(1) never fail on a new Rule; the
     * hour lists inside start empty.
     */
    public Rule() {
        data = new ArrayList<>();
        data.add(new ArrayList<List<DataBean>>());
        data.add(new ArrayList<List<DataBean>>());
    }

    /**
     * Returns the live list, so callers fill and read the same object.
     */
    public List<List<List<DataBean>>> getData() {
        return data;
    }

    /**
     * One rule for one hour. healthType 1 limits the usage time in the hour, 2 the open count, 3 the
     * longest single use (times in ms); 4 gives the remark for a final level.
     */
    public static class DataBean {
        /**
         * nowHour : 0
         * healthType : 1
         * limValue : 600000
         * level : 1
         * remark : 健康提示
         */

        private int nowHour;
        private int healthType;
        /**
         * A long, because the time limits are in milliseconds.
         */
        private long limValue;
        private int level;
        private String remark;

        public int getHealthType() {
            return healthType;
        }

        public int getLevel() {
            return level;
        }

        public long getLimValue() {
            return limValue;
        }

        public int getNowHour() {
            return nowHour;
        }

        public String getRemark() {
            return remark;
        }
    }
}
