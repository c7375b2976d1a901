/*
 * Robolectric tests of OperateService, which reacts to screen-on and screen-off broadcasts. Each
 * test sets the session start time in StatisticsPrefs before starting the service, then sends
 * broadcasts and waits on the stub server's operation list and on the stored health rule version.
 * Screen on is sent with operate "1" and screen off with "0". The off record carries the session's
 * duration, and for the first session of the day today's duration equals it. The tired-notice test
 * plants a previous-hour session in the local database and collects JpushEvent messages from
 * RxBus.
 */
package com.lorlatix.ahy.ui.service;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lorlatix.ahy.JobHarness;
import com.lorlatix.ahy.db.entity.OperationInfo;
import com.lorlatix.ahy.db.presenter.OperatePresenter;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;
import com.lorlatix.ahy.util.rxbus.JpushEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UsageTrackingTest extends JobHarness {

    /** Job 7: screen on starts a session, fetches the changed rules and syncs; screen off closes it, stored and sent. */
    @Test
    public void screenOnThenOffRecordsTheSession() throws Exception {
        StatisticsPrefs prefs = BaseApplication.getHelper();
        prefs.setThisStartTime(System.currentTimeMillis());
        startService(OperateService.class, null);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen on must send one record and bring the health rule to version 1, whose rule then
        // sits in RulePrefs.
        waitFor(() -> server.getOperations(DEVICE_ID).size() == 1 && prefs.getHealthRuleVersion() == 1);
        assertNotNull(new RulePrefs(app).getRule());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> server.getOperations(DEVICE_ID).size() == 2);

        JsonObject off = server.getOperations(DEVICE_ID).get(1);
        assertEquals("1", server.getOperations(DEVICE_ID).get(0).get("operate").getAsString());
        assertEquals("0", off.get("operate").getAsString());
        // First session of the day: today's count is 1 and today's duration equals this session's.
        assertEquals("1", off.get("todayCount").getAsString());
        assertEquals(off.get("duration").getAsString(), off.get("todayDuration").getAsString());
        // Both records are also stored locally under today's date, on then off, and the stored off
        // row holds the same duration that was sent.
        List<OperationInfo> stored = new OperatePresenter(app).loadbyDate(DateUtil.formatDate(System.currentTimeMillis()));
        assertEquals(2, stored.size());
        assertEquals(off.get("duration").getAsString(), stored.get(1).getDuration());
    }

    /** Job 7: a last hour of level 3 or more raises the tired notice at screen on, only with health warnings on. */
    @Test
    public void tiredHourRaisesNoticeWhenHealthWarningsOn() throws Exception {
        StatisticsPrefs prefs = BaseApplication.getHelper();
        prefs.setThisStartTime(System.currentTimeMillis());
        startService(OperateService.class, null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> prefs.getHealthRuleVersion() == 1);

        long now = System.currentTimeMillis();
        // Previous hour of today, clamped to 0 so the rows still fall on today just after
        // midnight. For example, at 14:20 hour is 13 and hourStart is 13:00.
        int hour = Math.max(DateUtil.getHourOfDay(now) - 1, 0);
        long hourStart = DateUtil.getStartOfDay(now) + hour * 3600000L;
        OperatePresenter db = new OperatePresenter(app);
        String today = DateUtil.formatDate(now);
        // An on row at the hour's start, then an off row one second later lasting 3300000 ms,
        // which is 55 minutes; the notice expected below names 55 minutes.
        db.add(new OperationInfo(null, "1", hourStart, "0", "0", "1", today));
        db.add(new OperationInfo(null, "0", hourStart + 1000, "3300000", "3300000", "1", today));
        List<String> notices = new ArrayList<>();
        // Collects every JpushEvent message posted from here on.
        RxBus.getInstance().toObservable().ofType(JpushEvent.class).subscribe(e -> notices.add(e.getMessage()));

        new SwitchPrefs(app).setHealthWarnSwitch(false);
        // The last statistics time is set two hours back again before each broadcast, so both
        // broadcasts start from the same state and differ only in the warning switch.
        prefs.setLastStatisticsTime(now - 7200000L);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        // With health warnings off, no notice is raised.
        assertEquals(0, notices.size());

        new SwitchPrefs(app).setHealthWarnSwitch(true);
        prefs.setLastStatisticsTime(now - 7200000L);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        assertEquals(1, notices.size());
        assertTrue(notices.get(0), notices.get(0).startsWith("上一小时您已使用手机55分"));
    }

    /** Job 7 rule: a second start registers no second screen receiver, and a service that was only bound stops cleanly. */
    @Test
    public void secondStartKeepsOneReceiverAndBoundOnlyServiceStops() {
        OperateService service = startService(OperateService.class, null);
        // A second onStartCommand with start id 2 must still leave exactly one receiver for screen
        // off.
        service.onStartCommand(new Intent(app, OperateService.class), 0, 2);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).count());
        service.onDestroy();
        // A service that only went through create and destroy, never onStartCommand, must be
        // destroyed without throwing.
        Robolectric.buildService(OperateService.class).create().destroy();
    }
}
