/*
 * Tracks app sessions in StatisticsPrefs, stores records locally through OperatePresenter and
 * uploads them with ApiClient. syncStatistics starts a session timer and recordUsage closes one.
 * Both check whether the stored start lies on an earlier day; if it does, they build that day's
 * hourly report, save and upload it, and then reset the counters. Each session start or end is
 * also uploaded as an operation record of type "1" or "0". Network calls run on the io scheduler,
 * and their Subscriptions are collected in one CompositeSubscription.
 */
package com.lorlatix.ahy.util;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.db.entity.OperationInfo;
import com.lorlatix.ahy.db.entity.OperationOneDayInfo;
import com.lorlatix.ahy.db.presenter.OperatePresenter;
import com.lorlatix.ahy.models.BaseResult;
import com.lorlatix.ahy.models.HealthRule;
import com.lorlatix.ahy.util.monitor.InstallWatcher;
import com.lorlatix.ahy.util.monitor.UsageReminder;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;
import com.lorlatix.ahy.util.rxbus.JpushEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.statisticsUtil.HourlyUsageCalculator;
import com.lorlatix.ahy.util.statisticsUtil.RuleLoader;
import com.lorlatix.ahy.util.statisticsUtil.models.ReturnData;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OperationSyncManager {

    /**
     * Shared with the caller; addSubscription creates one if null was passed.
     */
    CompositeSubscription subscriptions;
    Context context;
    StatisticsPrefs operationPrefs;
    HourlyUsageCalculator hourlyUsageCalculator;
    SwitchPrefs switchPrefs;
    private OperatePresenter operatePresenter;

    /**
     * Builds its own calculator, switch prefs and presenter from the same context, while the prefs
     * and the subscription set come from the caller.
     */
    public OperationSyncManager(Context context, StatisticsPrefs operationPrefs, CompositeSubscription subscriptions) {
        this.context = context;
        this.operationPrefs = operationPrefs;
        this.subscriptions = subscriptions;
        hourlyUsageCalculator = new HourlyUsageCalculator(context);
        switchPrefs = new SwitchPrefs(context);
        operatePresenter=new OperatePresenter(context);
    }

    /**
     * 云端获取监测规则，如果有更新的话则更新
     *
     * @param action 为1时重新计算当日的小时统计
     */
    public Subscription syncHealthRules(final int action, final long curTimestamp) {
        // Fetches rules for the current language. On a version change it groups them by hour,
        // saves them and stores the new version; with action 1 it also recomputes today's hourly
        // report so the cache matches the new rules. Errors are only logged.
        return ApiClient.getApiService().healthRule(AppUtils.getLanguageCode())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HealthRule>() {
                    @Override
                    public void call(HealthRule healthRule) {
                        int newHealthRuleVersion = healthRule.getResponse().getVersion();
                        //当HealthRule和已在Prefs中保存的version不同的时候，则更新prefs中的数据
                        if (operationPrefs.getHealthRuleVersion() != newHealthRuleVersion) {
                            RuleLoader loader = new RuleLoader(context);
                            loader.saveRule(loader.groupByHour(healthRule));
                            operationPrefs.setHealthRuleVersion(newHealthRuleVersion);
                            if (action == 1) {
                                // If the report fails to compute, list stays null and null is
                                // passed to setHourlyStatistics, while the statistics time still
                                // advances.
                                List<ReturnData> list = null;
                                try {
                                    list = hourlyUsageCalculator.computeHourlyReport(DateUtil.formatDate(curTimestamp), operationPrefs.getThisStartTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //更新缓存中的小时统计
                                operationPrefs.setHourlyStatistics(list);
                                operationPrefs.setLastStatisticsTime(curTimestamp);
                            }
                        }
                    }


                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        if (error.getMessage() != null) {
                            Logger.errorMessage(error.getMessage());
                        }
                    }
                });
    }

    /**
     * 将DAYINFO推送到服务器
     *
     * @param dayInfo 一天的数据
     */
    public Subscription uploadOneDayInfo(OperationOneDayInfo dayInfo) {

        // Uploads the day under this device's ID. Status 200 marks the upload as successful in
        // prefs and any other status marks it as failed; a network error leaves the flag
        // unchanged, so syncStatistics may resend later.
        return ApiClient.getApiService().updateStatistics(DeviceIds.getDeviceId(), dayInfo.getDate(),
                dayInfo.getOneDayJson(), dayInfo.getDayDuration(), dayInfo.getDayScreenOnCount())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        if (baseResult.getStatus() == 200) {
                            operationPrefs.setUpdateSucc(true);
                        } else {
                            operationPrefs.setUpdateSucc(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * @param type 操作类型，如 "1" 进入APP，"0" 记录一次使用
     */
    public Subscription uploadOperation(String type) {
        // The record is saved locally before the upload, so a failed send still leaves it in the
        // database; a failed save is only logged and the upload goes ahead.
        final OperationInfo operationInfo = buildOperationInfo(type);

        // 存入数据库
        try {
            operatePresenter.add(operationInfo);
        } catch (Exception e) {
            Logger.errorMessage("数据存入失败 type "+type);
            e.printStackTrace();
        }

        // Results are ignored and no observeOn is set, but the error toast goes through
        // showResToast, which posts to the main thread when needed.
        return ApiClient.getApiService().synData(DeviceIds.getDeviceId(), new Gson().toJson(operationInfo))
                .subscribeOn(Schedulers.io()).subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) { }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UiUtil.showResToast(R.string.loading_failed);
                    }
                });

    }

    /**
     * 存入本地数据库并上传到服务器
     */
    public Subscription recordOneDay(String date, String value) {
        // Duration and screen-on count are read from the current prefs counters, so this must run
        // before operationPrefs.reset().
        OperationOneDayInfo info = new OperationOneDayInfo();
        info.setDate(date);
        info.setDayDuration(operationPrefs.getTodayDuration() + "");
        info.setDayScreenOnCount(operationPrefs.getTodayTimes() + "");
        info.setOneDayJson(value);
        operatePresenter.addOneDay(info);
        return uploadOneDayInfo(info);
    }

    /**
     * 记录APP的打开，并和本地监测规则的版本同步
     */
    public void syncStatistics() {
        // Compares now with the stored session start. A different calendar day closes out the
        // previous day; otherwise pending uploads are retried and the hourly cache is refreshed.
        long curTimestamp = System.currentTimeMillis();

        // 是否超过了一天
        if (!DateUtil.isSameDay(curTimestamp, operationPrefs.getThisStartTime())) {
            // 切割时间的记录组装
            operationPrefs.setUpdateSucc(false);
            this.addSubscription(syncHealthRules(0, curTimestamp));

            // The closed day is the date of the stored start, and its report and record must be
            // built before reset(), since recordOneDay reads the day counters from prefs.
            String tempDate = DateUtil.formatDate( operationPrefs.getThisStartTime());
            List<ReturnData> tempList = null;
            try {
                tempList = hourlyUsageCalculator.computeHourlyReport(tempDate,
                        operationPrefs.getThisStartTime());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the report could not be built, the day is neither stored nor uploaded.
            if (tempList != null) {
                String data = new Gson().toJson(tempList);
                this.addSubscription(recordOneDay(tempDate, data));
            }

            // 计数值的初始化
            operationPrefs.reset();
        } else {

            // While the flag stays false, each same-day call retries the upload of the latest
            // stored day.
            if (!operationPrefs.isUpdateSucc()) {
                Subscription subscription = resendLastOneDay();
                if (subscription != null) {
                    this.addSubscription(subscription);
                }
            }
            // Version 0 is treated as no rules stored yet. Rules are fetched, and if the server
            // version differs the callback rebuilds today's report.
            if (operationPrefs.getHealthRuleVersion() == 0) {
                this.addSubscription(syncHealthRules(1, curTimestamp));
            }else if (curTimestamp - operationPrefs.getLastStatisticsTime() > 1000 * 60 * 60) {
                List<ReturnData> hourlyReport = null;
                try {
                    hourlyReport = hourlyUsageCalculator.computeHourlyReport(DateUtil.formatDate(curTimestamp),
                            operationPrefs.getThisStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               // 记录当日最新数据
                operationPrefs.setHourlyStatistics(hourlyReport);
                operationPrefs.setLastStatisticsTime(curTimestamp);
                // 开启健康提醒时检测上一小时的疲劳等级
                if (hourlyReport != null && switchPrefs.isHealthWarnSwitch()) {
                    // The previous hour is used, and at hour 0 it clamps to index 0.
                    int hour =DateUtil.getHourOfDay(System.currentTimeMillis())-1;
                    // The report is read by hour of day, so it must hold an entry for every hour
                    // up to the current one; at 14:30, index 13 is read.
                    ReturnData data = hourlyReport.get(hour<0?0:hour);
                    // Level 3 and above posts a tiredness notice on RxBus, built from that hour's
                    // usage minutes and open count.
                    if (Integer.parseInt(data.getLevel()) >= 3) {
                        RxBus.getInstance().post(JpushEvent.getInstance(
                                UiUtil.getString(R.string.tired_notice)
                                        + DateUtil.toMinutes(Long.parseLong(data.getUserTime()))
                                        + UiUtil.getString(R.string.sc_tiredDetail_r2_p)
                                        + "," + UiUtil.getString(R.string.tired_notice1)
                                        + data.getOpenCount() + UiUtil.getString(R.string.sc_tiredDetail_r3_p)
                                        + "," + data.getLevelRemark(), ""));
                    }

                }
            }

        }

        // Whichever branch ran, now becomes the new session start with zero current duration, and
        // the type "1" record is built from these values.
        operationPrefs.setThisStartTime(curTimestamp);
        operationPrefs.setCurDuration(0L);
        this.addSubscription(uploadOperation("1"));
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Closes the session that began at the stored start time. It stops the given watcher and
     * reminder, adds the elapsed time and one use to today's counters, and uploads a type "0"
     * record.
     */
    public void recordUsage(InstallWatcher monitor, UsageReminder reminder) {
        if (monitor != null) {
            monitor.stop();
        }
        if (reminder != null) {
            reminder.stop();
        }

        long curTimestamp = System.currentTimeMillis();
        // 是否超过了一天

        if (!DateUtil.isSameDay(curTimestamp, operationPrefs.getThisStartTime())) {
            // 切割时间的记录组装
            long endTime = DateUtil.getEndOfDay(operationPrefs.getThisStartTime());

            // A session that crossed midnight is split, and the part up to 23:59:59 of the start
            // day is credited to that day; a start at 23:50:00 gives 599,000 ms.
            long tempDuration = endTime - operationPrefs.getThisStartTime();

            // The start moves to the old day's end, so the type "0" record and the report below
            // are dated to that day.
            operationPrefs.setThisStartTime(endTime);
            operationPrefs.setCurDuration(tempDuration);
            operationPrefs.setTodayTimes(operationPrefs.getTodayTimes() + 1);
            operationPrefs.setTodayDuration(operationPrefs.getTodayDuration()
                    + tempDuration);

            this.addSubscription(uploadOperation("0"));
            operationPrefs.setUpdateSucc(false);
            this.addSubscription(syncHealthRules(0,curTimestamp));

            String tempDate = DateUtil.formatDate(operationPrefs.getThisStartTime());

            List<ReturnData> tempList = null;
            try {
                tempList = hourlyUsageCalculator.computeHourlyReport(tempDate,
                        operationPrefs.getThisStartTime());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (tempList != null) {
                String data = new Gson().toJson(tempList);
                this.addSubscription(recordOneDay(tempDate, data));
            }

            // 计数值的初始化
            operationPrefs.reset();

            // 初始化下面要计算的时间
            long startTime = DateUtil.getStartOfDay(curTimestamp);
            // After reset, the new day's part is recorded as its own session: a type "1" record at
            // midnight, then a type "0" record from midnight to now; at 00:10:00 that is 600,000
            // ms.
            operationPrefs.setThisStartTime(startTime);

            this.addSubscription(uploadOperation("1"));
            tempDuration = curTimestamp - startTime;

            operationPrefs.setThisStartTime(curTimestamp);
            operationPrefs.setCurDuration(tempDuration);
            // Today's duration is set rather than added, since reset() began a new day.
            operationPrefs.setTodayDuration(tempDuration);
            operationPrefs.setTodayTimes(operationPrefs.getTodayTimes() + 1);
            this.addSubscription(uploadOperation("0"));
            operationPrefs.setCurDuration(0L);

        } else {
            long tempDuration = curTimestamp - operationPrefs.getThisStartTime();

            operationPrefs.setCurDuration(tempDuration);
            operationPrefs.setTodayDuration(operationPrefs.getTodayDuration() + tempDuration);
            operationPrefs.setThisStartTime(curTimestamp);
            operationPrefs.setTodayTimes(operationPrefs.getTodayTimes() + 1);
            // A session longer than UsageReminder.reminderInterval also counts as one tired use.
            if (tempDuration > UsageReminder.reminderInterval) {
                operationPrefs.setTiredTimes(operationPrefs.getTiredTimes() + 1);
            }
            this.addSubscription(uploadOperation("0"));
            operationPrefs.setCurDuration(0L);
        }
    }

    // 如果上传OneDay不成功的话，尝试重新上传一次上一天的OneDay
    public Subscription resendLastOneDay() {
        // Only the most recent stored day is resent; null means nothing is stored, and the caller
        // then adds no subscription.
        OperationOneDayInfo dayInfo = operatePresenter.loadLastOneDay();
        if (dayInfo != null) {
            return uploadOneDayInfo(dayInfo);
        }
        return null;
    }

    /**
     * Snapshots the prefs counters into an upload record, so callers must set the start time,
     * current duration and today's totals before calling.
     */
    public OperationInfo buildOperationInfo(String type) {
        // 当日使用最大不能超过24小时
        if (operationPrefs.getTodayDuration() > 1000 * 60 * 60 * 24) {
            // Today's total is capped at 86,400,000 ms, one full day, and the cap is written back
            // to prefs.
            operationPrefs.setTodayDuration(1000 * 60 * 60 * 24);
        }
        OperationInfo info = new OperationInfo();
        info.setOperate(type);
        info.setOperateTime(operationPrefs.getThisStartTime());
        info.setDuration(operationPrefs.getCurDuration() + "");
        info.setTodayDuration(operationPrefs.getTodayDuration() + "");
        info.setTodayCount(operationPrefs.getTodayTimes() + "");
        Logger.info("今日次数："+operationPrefs.getTodayTimes());
        info.setOperateDate(DateUtil.formatDate( operationPrefs.getThisStartTime()));
        return info;
    }
}
