package com.lorlatix.ahy.util.statisticsUtil.models;

/**
 * One operation of a day for the hourly report: hour of day, operate ("1" open, "0" close),
 * time in ms and duration in ms.
 */
public class Countdetail {

    private int h;
    private String operate;
    /**
     * operateTime has no setter; only the four-argument constructor can set it.
     */
    private long operateTime;
    private long duration;

    /**
     * Leaves operate null and h, operateTime and duration at 0 until the setters run.
     */
    public Countdetail() {
    }

    public Countdetail(int h, String operate, long operateTime, long duration) {
        this.h = h;
        this.operate = operate;
        this.operateTime = operateTime;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public int getH() {
        return h;
    }

    public String getOperate() {
        return operate;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }
}
