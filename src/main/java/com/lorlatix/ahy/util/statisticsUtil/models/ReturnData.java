/*
 * Holds one hour of the hourly report, every value already formatted as text, either filled
 * through the full constructor or field by field through the setters.
 */
package com.lorlatix.ahy.util.statisticsUtil.models;

/**
 * One hour of the hourly report, every value as text: usage time, open count, longest single use
 * (usrLong), level, and the remarks for each.
 */
public class ReturnData {

    /**
     * The hour of the day, as text.
     */
    private String h;
    private String userTime;
    private String openCount;
    /**
     * The longest single use within the hour.
     */
    private String usrLong;
    private String level;
    private String timeRemark;
    private String openRemark;
    private String oneTimeRemark;
    private String levelRemark;

    /**
     * Leaves every field null so that the setters or a JSON parser can fill them.
     */
    public ReturnData() {
    }

    /**
     * The arguments follow the field order; since all of them are strings, the caller has to
     * format the numbers first.
     */
    public ReturnData(String h, String userTime, String openCount, String usrLong, String level,
            String timeRemark, String openRemark, String oneTimeRemark, String levelRemark) {
        this.h = h;
        this.userTime = userTime;
        this.openCount = openCount;
        this.usrLong = usrLong;
        this.level = level;
        this.timeRemark = timeRemark;
        this.openRemark = openRemark;
        this.oneTimeRemark = oneTimeRemark;
        this.levelRemark = levelRemark;
    }

    /**
     * Only level, levelRemark, openCount, userTime and usrLong have getters; the hour and the
     * other three remarks can only be set.
     */
    public String getLevel() {
        return level;
    }

    public String getLevelRemark() {
        return levelRemark;
    }

    public String getOpenCount() {
        return openCount;
    }

    public String getUserTime() {
        return userTime;
    }

    public String getUsrLong() {
        return usrLong;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelRemark(String levelRemark) {
        this.levelRemark = levelRemark;
    }

    public void setOneTimeRemark(String oneTimeRemark) {
        this.oneTimeRemark = oneTimeRemark;
    }

    public void setOpenCount(String openCount) {
        this.openCount = openCount;
    }

    public void setOpenRemark(String openRemark) {
        this.openRemark = openRemark;
    }

    public void setTimeRemark(String timeRemark) {
        this.timeRemark = timeRemark;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public void setUsrLong(String usrLong) {
        this.usrLong = usrLong;
    }
}
