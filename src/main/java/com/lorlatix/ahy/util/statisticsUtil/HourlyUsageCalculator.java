/*
 * Builds a day's 24-hour usage report from stored operation records, where "1" starts a session
 * and "0" ends it. computeHourlyReport loads the records plus a closing "0" and strips unpaired
 * records at both ends. It then collapses repeated records so starts and ends alternate, counting
 * starts per hour along the way. A start-end pair inside one hour adds the end record's duration
 * to that hour, and a pair crossing hours is split at the hour boundaries. Per-hour totals,
 * longest pieces and start counts are then graded against that day's hourly rules from RuleLoader.
 */
package com.lorlatix.ahy.util.statisticsUtil;

import android.content.Context;

import com.lorlatix.ahy.db.entity.OperationInfo;
import com.lorlatix.ahy.db.presenter.OperatePresenter;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.Logger;
import com.lorlatix.ahy.util.statisticsUtil.models.Countdetail;
import com.lorlatix.ahy.util.statisticsUtil.models.ReturnData;
import com.lorlatix.ahy.util.statisticsUtil.models.Rule;

import org.json.JSONException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 小时报计算方法
 */
public class HourlyUsageCalculator {
    private Context context;
    private OperatePresenter operatePresenter;
    /**
     * Holds start counts per hour of day, indexed 0 to 23. computeHourlyReport reallocates it on
     * each call and removeDuplicateOperates fills it, so the array must exist before that method
     * runs.
     */
    private int[] hourlyOpenCounts;


    public HourlyUsageCalculator(Context context) {
        this.context = context;
        operatePresenter = new OperatePresenter(context);
    }

    /**
     * Drops "0" records from the front of the list, in place, until the first record is a "1" or
     * the list is empty, since an end with no earlier start cannot form a pair.
     */
    private List<Countdetail> removeLeadingZeroOperates(List<Countdetail> rawDetails) {
        if (rawDetails.size() == 0)
            return rawDetails;
        do {
            if (rawDetails.get(0).getOperate().equals("0"))
                rawDetails.remove(0);
            else
                break;
        } while (rawDetails.size() != 0);
        return rawDetails;
    }

    /**
     * Records keep the order in which loadbyDate returns them; each stored duration text is parsed
     * as a long, so a non-numeric value throws NumberFormatException.
     */
    private List<Countdetail> loadDayDetails(String nowDay, long lastOperateTime) {
        List<Countdetail> details = new ArrayList<>();
        List<OperationInfo> dayInfos = operatePresenter.loadbyDate(nowDay);
        for (OperationInfo operationInfo : dayInfos) {
            details.add(new Countdetail(DateUtil.getHourOfDay(operationInfo.getOperateTime()),
                    operationInfo.getOperate(),
                    operationInfo.getOperateTime(),
                    Long.parseLong(operationInfo.getDuration())));
        }
        // Appends a synthetic "0" at the current time, or at the report day's last second for an
        // earlier day, so a still-open session is closed; its duration is that time minus
        // lastOperateTime.
        long nowTime = Math.min(System.currentTimeMillis(), DateUtil.parseDateTime(nowDay + " 23:59:59"));
        details.add(new Countdetail(DateUtil.getHourOfDay(nowTime),
                "0",
                nowTime,
                nowTime - lastOperateTime));
        return details;
    }

    /**
     * Drops "1" records from the end, in place, so the list never finishes on a start that has no
     * end.
     */
    private List<Countdetail> removeTrailingOneOperates(List<Countdetail> details) {
        if (details.size() == 0)
            return details;
        do {
            if (details.get(details.size() - 1).getOperate().equals("1"))
                details.remove(details.size() - 1);
            else
                break;
        } while (details.size() != 0);
        return details;
    }

    /**
     * Marks records to skip in status: in a run of repeated "1" records only the last survives,
     * and in a run of repeated "0" records only the first survives. For example 1,1,0,0 gives
     * status 1,0,0,1, keeping the second start and the first end. Each kept "1" also increments
     * hourlyOpenCounts for its hour.
     */
    private List<Countdetail> removeDuplicateOperates(List<Countdetail> details) {
        int[] status = new int[details.size()];
        for (int i = 1; i < details.size(); i++) {
            if (details.get(i).getOperate().equals(details.get(i - 1).getOperate()) && details.get(i).getOperate().equals("1"))
                status[i - 1] = 1;
            else if (details.get(i).getOperate().equals(details.get(i - 1).getOperate()) && details.get(i).getOperate().equals("0"))
                status[i] = 1;
        }
        List<Countdetail> cleanDetails = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            if (status[i] == 0) {
                Countdetail countdetail = details.get(i);
                if (countdetail.getOperate().equals("1"))
                    hourlyOpenCounts[countdetail.getH()]++;
                cleanDetails.add(countdetail);
            }
        }
        return cleanDetails;
    }

    public List<ReturnData> computeHourlyReport(String dayStamp, long lastOperateTime) throws ParseException, JSONException {
        List<List<Rule.DataBean>> rules = new RuleLoader(context).getHourlyRules(dayStamp);
        List<Countdetail> rawDetails = loadDayDetails(dayStamp, lastOperateTime);
        // Allocated after the rules and records are loaded but before the cleaning chain, because
        // removeDuplicateOperates writes start counts into it.
        hourlyOpenCounts = new int[24];
        List<Countdetail> cleanRawDetails = removeDuplicateOperates(
                removeTrailingOneOperates(
                        removeLeadingZeroOperates(
                                rawDetails)));
        List<Countdetail> detailsWithExtra = new ArrayList<>();
        List<Countdetail> durationDetails = new ArrayList<>();
        if (cleanRawDetails.size() > 1) {
            // When the only values are "1" and "0", the cleaned list alternates start and end,
            // begins with a start and ends with an end, so it is read in pairs (i, i+1).
            for (int i = 0; i < cleanRawDetails.size(); i += 2) {
                // A pair whose start and end fall in the same hour contributes only the end
                // record, whose duration is used as is; a pair spanning hours goes to
                // durationDetails to be split.
                if (cleanRawDetails.get(i).getH() != cleanRawDetails.get(i + 1).getH()) {
                    durationDetails.add(cleanRawDetails.get(i));
                    durationDetails.add(cleanRawDetails.get(i + 1));
                } else
                    detailsWithExtra.add(cleanRawDetails.get(i + 1));
            }
        }
        // Splits each cross-hour pair at hour boundaries. For a start at 10:50 and an end at
        // 13:10, hour 10 gets 11:00 minus 10:50, ten minutes, and hour 13 gets 13:10 minus 13:00,
        // ten minutes. Hours 11 and 12 each get a full 3600000 ms.
        for (int i = 0; i < durationDetails.size(); i += 2) {
            Countdetail startDetail = durationDetails.get(i);
            Countdetail endDetail = durationDetails.get(i + 1);
            // The next hour is zero-padded to two digits to build the time text, e.g. start hour 8
            // gives "09" and start hour 10 gives "11".
            String startHour = startDetail.getH() + 1 > 9 ? "" + (startDetail.getH() + 1) : "0" + (startDetail.getH() + 1);
            long startDuration = DateUtil.parseDateTime(dayStamp + " " + startHour + ":00:00") - startDetail.getOperateTime();
            Countdetail startDurationDetail = new Countdetail();
            startDurationDetail.setOperate("0");
            startDurationDetail.setH(startDetail.getH());
            startDurationDetail.setDuration(startDuration);
            detailsWithExtra.add(startDurationDetail);
            String endHour = endDetail.getH() > 9 ? "" + endDetail.getH() : "0" + endDetail.getH();
            long endDuration = endDetail.getOperateTime() - DateUtil.parseDateTime(dayStamp + " " + endHour + ":00:00");
            Countdetail endDurationDetail = new Countdetail();
            endDurationDetail.setOperate("0");
            endDurationDetail.setH(endDetail.getH());
            endDurationDetail.setDuration(endDuration);
            detailsWithExtra.add(endDurationDetail);
            // Only gaps of two or more hours have whole hours between them: diff - 1 of them,
            // beginning at the hour after the start.
            if (endDetail.getH() - startDetail.getH() > 1) {
                int diff = endDetail.getH() - startDetail.getH();
                for (int j = 0; j < diff - 1; j++) {
                    int h = startDetail.getH() + 1 + j;
                    Countdetail extraDetail = new Countdetail();
                    extraDetail.setOperate("0");
                    extraDetail.setH(h);
                    extraDetail.setDuration(3600000L);
                    detailsWithExtra.add(extraDetail);
                }
            }
        }
        // hourlyUsageTime sums every piece per hour, while hourlyUsageDuration keeps the largest
        // single piece, so a session split across hours counts as a separate piece in each hour.
        long[] hourlyUsageTime = new long[24];
        long[] hourlyUsageDuration = new long[24];
        for (int i = 0; i < detailsWithExtra.size(); i++) {
            Countdetail detail = detailsWithExtra.get(i);
            hourlyUsageTime[detail.getH()] += detail.getDuration();
            if (detail.getDuration() > hourlyUsageDuration[detail.getH()])
                hourlyUsageDuration[detail.getH()] = detail.getDuration();
        }
        List<ReturnData> result = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Each hour starts with empty remarks, so an hour with no matching rule shows none.
            String openRemark = "";
            String timeRemark = "";
            String durationRemark = "";
            String levelRemark = "";
            ReturnData returnData = new ReturnData();
            returnData.setH("" + i);
            returnData.setUserTime("" + hourlyUsageTime[i]);
            returnData.setOpenCount("" + hourlyOpenCounts[i]);
            returnData.setUsrLong("" + hourlyUsageDuration[i]);
            // rules is null when no rule set is stored. Then, as with an hour whose rule list is
            // empty, the level defaults to "1" and no remarks are set.
            if (rules != null) {
                List<Rule.DataBean> ruleList = rules.get(i);
                if (ruleList.size() > 0) {
                    // Each category starts at level 4. A rule of type 1 (total time), 2 (start
                    // count) or 3 (longest piece) matches when the value is at most its limValue
                    // and its level is not above the current one. The lowest matching level wins,
                    // with the later rule's remark kept on ties, and a category with no match
                    // stays at 4.
                    int timeLevel = 4;
                    int openLevel = 4;
                    int durationLevel = 4;
                    for (int j = 0; j < ruleList.size(); j++) {
                        Rule.DataBean ruleInfo = ruleList.get(j);
                        if (ruleInfo.getHealthType() == 1) {
                            if (i == 10)
                                Logger.info(hourlyUsageTime[i] + "---" + ruleInfo.getLimValue() + "---" + timeLevel + "---" + ruleInfo.getLevel() + "");
                            if (hourlyUsageTime[i] <= ruleInfo.getLimValue() && timeLevel >= ruleInfo.getLevel()) {
                                timeLevel = ruleInfo.getLevel();
                                timeRemark = ruleInfo.getRemark();
                            }
                        } else if (ruleInfo.getHealthType() == 2) {
                            if (hourlyOpenCounts[i] <= ruleInfo.getLimValue() && openLevel >= ruleInfo.getLevel()) {
                                openLevel = ruleInfo.getLevel();
                                openRemark = ruleInfo.getRemark();
                            }
                        } else if (ruleInfo.getHealthType() == 3) {
                            if (hourlyUsageDuration[i] <= ruleInfo.getLimValue() && durationLevel >= ruleInfo.getLevel()) {
                                durationLevel = ruleInfo.getLevel();
                                durationRemark = ruleInfo.getRemark();
                            }
                        }
                    }
                    returnData.setOneTimeRemark(durationRemark);
                    returnData.setOpenRemark(openRemark);
                    returnData.setTimeRemark(timeRemark);
                    // The hour's level is the highest of the three category levels, stored back
                    // into timeLevel; e.g. levels 2, 3 and 4 give 4.
                    if (timeLevel < openLevel)
                        timeLevel = openLevel;
                    if (timeLevel < durationLevel)
                        timeLevel = durationLevel;
                    returnData.setLevel("" + timeLevel);
                    // The level remark comes from a type 4 rule with exactly that level; if
                    // several match, the last one is kept.
                    for (int j = 0; j < ruleList.size(); j++) {
                        Rule.DataBean ruleInfo = ruleList.get(j);
                        if (ruleInfo.getHealthType() == 4 && ruleInfo.getLevel() == timeLevel) {
                            levelRemark = ruleInfo.getRemark();
                        }
                    }
                    returnData.setLevelRemark(levelRemark);
                } else {
                    returnData.setLevel("1");
                }
            } else {
                returnData.setLevel("1");
            }
            result.add(returnData);
        }
        return result;
    }
}
