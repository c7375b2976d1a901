/*
 * Persists usage statistics in the shared preferences file and mirrors each value in a field.
 * Setters commit to the file first and then set the field. Getters read the file only while the
 * field still holds its default (0, false or null), so a genuinely zero value is read again on
 * each call and still yields 0. The hourly statistics are a list of 24 ReturnData entries kept as
 * JSON. reset zeroes the counters and that list together.
 */
package com.lorlatix.ahy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.ahy.util.ConfigPaths;
import com.lorlatix.ahy.util.statisticsUtil.models.ReturnData;

import java.util.ArrayList;
import java.util.List;

public class StatisticsPrefs {
    private SharedPreferences.Editor editor;

    private long todayDuration = 0;// 今日累计长度
    private int todayTimes = 0;// 今日累计次数
    private List<ReturnData> hourlyStatistics;// 上个小时的累计使用时长和次数
    private long thisStartTime = 0;
    private long curDuration = 0;// 自从上次统计完后的累计时长，统计完成后置0
    private int tiredTimes = 0;
    private long lastStatisticsTime; //上次统计的时间
    private int healthRuleVersion;
    private boolean updateSucc;
    private SharedPreferences prefs;

    public StatisticsPrefs(Context context) {
        prefs = context.getSharedPreferences(ConfigPaths.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public long getTodayDuration() {
        if (0 == todayDuration) {
            // The key is spelled "toadyDuration" here and in setTodayDuration, so both must keep
            // that spelling for stored values to match.
            todayDuration = prefs.getLong("toadyDuration", 0);
        }
        return todayDuration;
    }

    public void setTodayTimes(int todayTimes){
        // commit writes synchronously before the field changes, so another instance reading the
        // file gets the new value at once.
        editor.putInt("toadyTimes",todayTimes).commit();
        this.todayTimes=todayTimes;
    }

    public void setTodayDuration(long todayDuration){
        editor.putLong("toadyDuration",todayDuration).commit();
        this.todayDuration=todayDuration;
    }

    public void setHourlyStatistics(List<ReturnData> hourlyStatistics){
        String json= new Gson().toJson(hourlyStatistics);
        editor.putString("lastHourStatisticsJson",json).commit();
        // The caller's list is cached by reference. If the caller changes it later, this cache
        // changes too, but the stored JSON stays as it was until this setter is called again.
        this.hourlyStatistics=hourlyStatistics;
    }
    public void setUpdateSucc(boolean updateSucc){
        editor.putBoolean("updateSucc",updateSucc).commit();
        this.updateSucc=updateSucc;
    }

    public int getTodayTimes() {
        if(todayTimes == 0) {
            todayTimes = prefs.getInt("toadyTimes", 0);
        }
        return todayTimes;
    }

    public void setTiredTimes(int tiredTimes){
        editor.putInt("tiredTimes",tiredTimes).commit();
        this.tiredTimes=tiredTimes;
    }

    public void setThisStartTime(long thisStartTime){
        editor.putLong("thisStartTime",thisStartTime).commit();
        this.thisStartTime=thisStartTime;
    }

    public int getTiredTimes() {
        if(tiredTimes == 0) {
            tiredTimes = prefs.getInt("tiredTimes", 0);
        }
        return tiredTimes;
    }

    public void setHealthRuleVersion(int healthRuleVersion){
        editor.putInt("healthRuleVersion",healthRuleVersion).commit();
        this.healthRuleVersion=healthRuleVersion;
    }

    public void setCurDuration(long curDuration){
        editor.putLong("curDuration",curDuration).commit();
        this.curDuration=curDuration;
    }

    public long getThisStartTime() {
        if(0 == thisStartTime) {
            thisStartTime = prefs.getLong("thisStartTime", 0);
        }
        return thisStartTime;
    }

    public void setLastStatisticsTime(long lastStatisticsTime) {
        editor.putLong("lastStatisticsTime", lastStatisticsTime).commit();
        this.lastStatisticsTime = lastStatisticsTime;
    }

    public long getCurDuration() {
        if(0 == curDuration) {
            curDuration = prefs.getLong("curDuration", 0);
        }
        return curDuration;
    }

    /**
     * This clears the day counters, the tired count, the pending duration and the last statistics
     * time, then rewrites 24 zeroed hour slots. thisStartTime and healthRuleVersion are left as
     * they are.
     */
    public void reset() {
        setTodayDuration(0);
        setTodayTimes(0);
        setTiredTimes(0);
        setCurDuration(0);
        setLastStatisticsTime(0);

        List<ReturnData> hours = new ArrayList<ReturnData>();
        for (int i = 0; i < 24; i++) {
            // Builds one entry per hour, 0 to 23, with the hour index as a string in the first
            // field and the same placeholder values that getHourlyStatistics uses when nothing is
            // stored.
            hours.add(new ReturnData(i+"", "0", "0", "0", "1","","","",""));
        }
        setHourlyStatistics(hours);
    }

    public long getLastStatisticsTime() {
        if(0 == lastStatisticsTime) {
            lastStatisticsTime = prefs.getLong("lastStatisticsTime", 0);
        }
        return lastStatisticsTime;
    }

    public List<ReturnData> getHourlyStatistics() {
        if(null == hourlyStatistics) {
            String json = prefs.getString("lastHourStatisticsJson", "");
            // With no stored JSON, the 24 default entries live only in memory until
            // setHourlyStatistics or reset saves them.
            if(json.equals("")){
                hourlyStatistics = new ArrayList<ReturnData>();
                for (int i = 0; i < 24; i++) {
                    ReturnData returnData = new ReturnData(i+"", "0", "0", "0", "1","","","","");
                    hourlyStatistics.add(returnData);
                }
            } else {
                // The TypeToken supplies the full generic List<ReturnData> type, which a plain
                // class literal cannot carry, so Gson can build ReturnData elements.
                hourlyStatistics = new Gson().fromJson(json, new TypeToken<List<ReturnData>>() {}.getType());
            }
        }
        return hourlyStatistics;
    }
    public boolean isUpdateSucc(){
        // false marks the value as not loaded, so a true value, once read, stays cached for this
        // instance.
        if(!updateSucc) {
           updateSucc = prefs.getBoolean("updateSucc", false);
        }
        return updateSucc;
    }

    public int getHealthRuleVersion() {
        if(healthRuleVersion == 0) {
            healthRuleVersion = prefs.getInt("healthRuleVersion", 0);
        }
        return healthRuleVersion;
    }

    /**
     * 获取一小时内时长最长的那个
     */
    public long getMaxUsrLong() {
        // Starting at 0 means a list that is empty or all "0" returns 0.
        long maxUsrLong = 0;
        for (ReturnData returnData : getHourlyStatistics()) {
            // Entries of "0" are skipped without parsing. For example, values "0", "120" and "45"
            // give 120. Any other value that is not numeric would throw NumberFormatException.
            if(!returnData.getUsrLong().equals("0")){
                long usrLong = Long.parseLong(returnData.getUsrLong());
                maxUsrLong = maxUsrLong < usrLong ? usrLong : maxUsrLong;
            }
        }
        return maxUsrLong;
    }
}
