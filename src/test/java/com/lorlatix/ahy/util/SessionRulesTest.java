/*
 * Tests how OperationSyncManager records screen sessions into the shared StatisticsPrefs and the
 * OperatePresenter rows, and what it uploads to the stub ApiServer. Each test seeds the prefs
 * counters and any rows, calls recordUsage or syncStatistics, and then checks the prefs, the
 * stored rows and what the server received. It polls with waitFor because the server's state is
 * not checked at once. Operate "1" rows are opens and "0" rows are closes. In the row constructor
 * the fifth argument is the day total and the sixth is the day's count.
 */
package com.lorlatix.ahy.util;

import com.google.gson.JsonParser;
import com.lorlatix.ahy.JobHarness;
import com.lorlatix.ahy.db.entity.OperationInfo;
import com.lorlatix.ahy.db.presenter.OperatePresenter;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.util.monitor.UsageReminder;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * app, server, DEVICE_ID, waitFor and settle are not declared here, so they come from JobHarness.
 */
public class SessionRulesTest extends JobHarness {

    private StatisticsPrefs prefs;
    private OperationSyncManager manager;
    private OperatePresenter db;

    @Before
    public void createManager() {
        // The same prefs object is passed to the manager, so the values seeded below are the ones
        // it reads and updates.
        prefs = BaseApplication.getHelper();
        manager = new OperationSyncManager(app, prefs, null);
        db = new OperatePresenter(app);
    }

    /**
     * The day record's oneDayJson is an array of per-hour objects, and this returns the userTime
     * string at the given index. For example, index 23 is the last hour of the day.
     */
    private static String hourTime(ApiServer.DayRecord day, int hour) {
        return new JsonParser().parse(day.oneDayJson).getAsJsonArray().get(hour).getAsJsonObject()
                .get("userTime").getAsString();
    }

    /** Session close on the same day: duration and count added, a session over the reminder interval counts as tired. */
    @Test
    public void screenOffAddsSessionAndCountsTiredOnes() throws Exception {
        // reminderInterval is static, so it is saved and then restored in the finally block.
        // Without that, the 1000 ms value would leak into later tests even when an assertion
        // fails.
        long interval = UsageReminder.reminderInterval;
        UsageReminder.reminderInterval = 1000;
        long session;
        try {
            prefs.setTodayTimes(2);
            prefs.setTodayDuration(5000);
            // The session starts 2000 ms ago. Its recorded length is therefore at least 2000, and
            // the bound of 3000 leaves room for run time.
            prefs.setThisStartTime(System.currentTimeMillis() - 2000);
            manager.recordUsage(null, null);
            // The added duration is the new total minus the 5000 seeded above.
            session = prefs.getTodayDuration() - 5000;
            assertTrue(session >= 2000 && session < 3000);
            assertEquals(3, prefs.getTodayTimes());
            // The session counts as tired because 2000 ms exceeds the 1000 ms interval.
            assertEquals(1, prefs.getTiredTimes());

            // A 10 ms session stays under the interval, so the count rises to 4 but the tired
            // count stays at 1.
            prefs.setThisStartTime(System.currentTimeMillis() - 10);
            manager.recordUsage(null, null);
            assertEquals(4, prefs.getTodayTimes());
            assertEquals(1, prefs.getTiredTimes());
        } finally {
            UsageReminder.reminderInterval = interval;
        }
        // The first stored row holds the first session's duration and day count as strings.
        assertEquals(String.valueOf(session), db.loadAll().get(0).getDuration());
        assertEquals("3", db.loadAll().get(0).getTodayCount());
        // Two sessions were recorded, so two operations are expected on the server.
        waitFor(() -> server.getOperations(DEVICE_ID).size() == 2);
    }

    /** A session over midnight: the old day gets the part up to 23:59:59 and its day record, the new day the rest. */
    @Test
    public void sessionOverMidnightIsSplit() throws Exception {
        // The session opens 600000 ms (23:50) before today's midnight and is closed now.
        long now = System.currentTimeMillis();
        long midnight = DateUtil.getStartOfDay(now);
        String yesterday = DateUtil.formatDate(midnight - 600000);
        db.add(new OperationInfo(null, "1", midnight - 600000, "0", "5000", "2", yesterday));
        prefs.setThisStartTime(midnight - 600000);
        prefs.setTodayTimes(2);
        prefs.setTodayDuration(5000);

        manager.recordUsage(null, null);
        List<OperationInfo> rows = db.loadAll();
        assertEquals(4, rows.size());
        assertEquals(yesterday, rows.get(1).getOperateDate());
        // The old day's part ends at 23:59:59, so it runs 600000 - 1000 = 599000 ms.
        assertEquals("599000", rows.get(1).getDuration());
        assertEquals("3", rows.get(1).getTodayCount());
        // The third row reopens the session at exactly midnight. The fourth row closes it with the
        // rest of the time.
        assertEquals(midnight, (long) rows.get(2).getOperateTime());
        long afterMidnight = Long.parseLong(rows.get(3).getDuration());
        // The after-midnight part is at least now - midnight, and the 5000 ms margin allows for
        // run time.
        assertTrue(afterMidnight >= now - midnight && afterMidnight < now - midnight + 5000);
        // The counters restart for the new day, holding only the after-midnight session.
        assertEquals(1, prefs.getTodayTimes());
        assertEquals(afterMidnight, prefs.getTodayDuration());
        // Yesterday's total is 5000 seeded + 599000 = 604000.
        assertEquals("604000", db.loadOnedayByDate(yesterday).getDayDuration());

        waitFor(() -> server.getOperations(DEVICE_ID).size() == 3 && server.getDayRecords(DEVICE_ID).containsKey(yesterday));
        ApiServer.DayRecord day = server.getDayRecords(DEVICE_ID).get(yesterday);
        assertEquals("604000", day.dayDuration);
        assertEquals("3", day.dayScreenOnCount);
        // The whole old-day part falls between 23:50 and 23:59:59, so hour 23 gets all 599000.
        assertEquals("599000", hourTime(day, 23));
    }

    /** Screen on at a new day stores the old day and resets the counters; a failed upload is sent at the next screen on. */
    @Test
    public void newDayRecordIsStoredAndResentAfterFailedUpload() throws Exception {
        // Two hours before today's midnight is 22:00 yesterday. The open at 22:00 and the close at
        // 22:30 give hour 22 its 1800000.
        long evening = DateUtil.getStartOfDay(System.currentTimeMillis()) - 7200000;
        String yesterday = DateUtil.formatDate(evening);
        db.add(new OperationInfo(null, "1", evening, "0", "0", "3", yesterday));
        db.add(new OperationInfo(null, "0", evening + 1800000, "1800000", "7200000", "4", yesterday));
        prefs.setThisStartTime(evening + 1800000);
        prefs.setTodayTimes(4);
        prefs.setTodayDuration(7200000);
        // The server is stopped, so the day upload made by syncStatistics below fails.
        server.stop();

        manager.syncStatistics();
        settle();
        assertFalse(prefs.isUpdateSucc());
        // The counters are reset even though the upload failed, and the day is kept in the
        // database.
        assertEquals(0, prefs.getTodayTimes());
        assertEquals(0, prefs.getTodayDuration());
        assertEquals("7200000", db.loadOnedayByDate(yesterday).getDayDuration());

        // A new server is started, and its baseUrl is set as ahy.server before the next sync.
        server = new ApiServer(0);
        server.start();
        System.setProperty("ahy.server", server.baseUrl());
        manager.syncStatistics();
        // Success also requires that a rule was fetched and saved into RulePrefs.
        waitFor(() -> prefs.isUpdateSucc() && new RulePrefs(app).getRule() != null);
        ApiServer.DayRecord day = server.getDayRecords(DEVICE_ID).get(yesterday);
        // The day duration comes from the stored day total (7200000), not from the 30 minutes of
        // paired time in hour 22.
        assertEquals("7200000", day.dayDuration);
        assertEquals("4", day.dayScreenOnCount);
        assertEquals("1800000", hourTime(day, 22));
    }
}
