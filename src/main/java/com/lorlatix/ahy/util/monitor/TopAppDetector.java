package com.lorlatix.ahy.util.monitor;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.lorlatix.ahy.util.UiUtil;

import java.util.List;

/**
 * Finds the package in front through the usage statistics (needs the usage access permission).
 */
public class TopAppDetector {

    /**
     * The package used last within the past day, or null when the statistics hold none.
     */
    public static String getTopPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) UiUtil.getAppContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Without usage access the system returns no entries, so the method returns null.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                now - 24 * 60 * 60 * 1000, now);
        String topPackage = null;
        long lastTimeUsed = 0;
        for (UsageStats usageStats : stats) {
            // Strictly greater, so on a tie the first entry wins and entries with a last use of 0
            // are never picked.
            if (usageStats.getLastTimeUsed() > lastTimeUsed) {
                lastTimeUsed = usageStats.getLastTimeUsed();
                topPackage = usageStats.getPackageName();
            }
        }
        return topPackage;
    }
}
