/*
 * Holds one recorded operation as a plain mutable record: an id, an operation label, a time as a
 * Long, and a duration, today's duration, today's count and a date, the last four all as Strings.
 * OperatePresenter stores these records through its DAO session and looks them up by exact match
 * on the date string, by exact time value or by highest id.
 */
package com.lorlatix.ahy.db.entity;

public class OperationInfo {
  private Long id;
  private String operate;
  private Long operateTime;
  private String duration;
  private String todayDuration;
  private String todayCount;
  private String operateDate;
/**
 * Arguments come in field order, and four of them sit next to each other as Strings, so swapping
 * two of those compiles without any error.
 */
public OperationInfo(Long id, String operate, Long operateTime, String duration,
        String todayDuration, String todayCount, String operateDate) {
    this.id = id;
    this.operate = operate;
    this.operateTime = operateTime;
    this.duration = duration;
    this.todayDuration = todayDuration;
    this.todayCount = todayCount;
    this.operateDate = operateDate;
}
public OperationInfo() {
}
/**
 * Sets only the id; every other field stays null.
 */
public OperationInfo(Long id) {
    this.id = id;
}
public String getDuration() {
    return this.duration;
}
public Long getId() {
    return this.id;
}
public String getOperate() {
    return this.operate;
}
public String getOperateDate() {
    return this.operateDate;
}
public Long getOperateTime() {
    return this.operateTime;
}
public String getTodayCount() {
    return this.todayCount;
}
public String getTodayDuration() {
    return this.todayDuration;
}
public void setDuration(String duration) {
    this.duration = duration;
}
public void setId(Long id) {
    this.id = id;
}
public void setOperate(String operate) {
    this.operate = operate;
}
public void setOperateDate(String operateDate) {
    this.operateDate = operateDate;
}
public void setOperateTime(Long operateTime) {
    this.operateTime = operateTime;
}
public void setTodayCount(String todayCount) {
    this.todayCount = todayCount;
}
public void setTodayDuration(String todayDuration) {
    this.todayDuration = todayDuration;
}
}
