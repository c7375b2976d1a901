/*
 * Runs a repeating reminder on the UI handler, starting 30 minutes after start. Each run posts a
 * JpushEvent showing the minutes elapsed since the start time held in StatisticsPrefs. stop
 * removes the pending callback, which ends the chain.
 */
package com.lorlatix.ahy.util.monitor;

import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;
import com.lorlatix.ahy.util.rxbus.JpushEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;

public class UsageReminder {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private final long interval = 30 * 60 * 1000;
    private StatisticsPrefs statistics;
    public static long reminderInterval = 30 * 60 * 1000;

    public UsageReminder(StatisticsPrefs statistics) {
        this.statistics = statistics;
    }

    public void start() {
        UiUtil.postDelayed(reminderTask, interval);
    }

    public void stop() {
        UiUtil.removeCallbacks(reminderTask);
    }

    Runnable reminderTask = new Runnable() {
        @Override
        public void run() {
            // This is the time elapsed since the stored start time, shown in the message; the next
            // reminder follows one interval later.
            long delay = System.currentTimeMillis() - statistics.getThisStartTime();
            RxBus.getInstance().post(JpushEvent.getInstance("持续使用超过" + DateUtil.toMinutes(delay) + "分钟，请注意休息哦～",""));
            // Rescheduling itself from run keeps the reminders going until stop removes the
            // callback.
            UiUtil.postDelayed(reminderTask, interval);
        }
    };
}
