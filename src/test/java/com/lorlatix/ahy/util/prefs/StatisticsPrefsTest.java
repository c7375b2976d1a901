/*
 * Checks that StatisticsPrefs writes its values through, so a second instance over the same
 * Application reads them. It also checks what reset clears and what it keeps. filled() seeds each
 * field through one instance; the tests then read them through that instance or a new one.
 */
package com.lorlatix.ahy.util.prefs;

import android.app.Application;

import com.lorlatix.ahy.util.statisticsUtil.models.ReturnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StatisticsPrefsTest {

    /**
     * Robolectric gives each test a new application, so a fresh instance in a test starts from the
     * defaults.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The hourly list is read, edited at hours 5 and 9, and passed back through
     * setHourlyStatistics so the edits are stored.
     */
    private StatisticsPrefs filled() {
        StatisticsPrefs prefs = new StatisticsPrefs(app);
        prefs.setTodayTimes(3);
        prefs.setTiredTimes(2);
        prefs.setTodayDuration(5000);
        prefs.setCurDuration(700);
        prefs.setThisStartTime(123456789L);
        prefs.setLastStatisticsTime(99L);
        prefs.setHealthRuleVersion(4);
        List<ReturnData> hours = prefs.getHourlyStatistics();
        hours.get(5).setUsrLong("600000");
        hours.get(9).setUsrLong("1200000");
        prefs.setHourlyStatistics(hours);
        return prefs;
    }

    /** Values are written through: a new instance (the app after a restart) reads them, a failed day upload included. */
    @Test
    public void storedValuesOutliveTheInstance() {
        StatisticsPrefs fresh = new StatisticsPrefs(app);
        // Defaults: 24 hour entries, level "1" even at the last hour, and a maximum of 0.
        assertEquals(24, fresh.getHourlyStatistics().size());
        assertEquals("1", fresh.getHourlyStatistics().get(23).getLevel());
        assertEquals(0, fresh.getMaxUsrLong());
        // The failed-upload flag is set on the filled instance so it is checked after the reload
        // too.
        filled().setUpdateSucc(false);

        StatisticsPrefs after = new StatisticsPrefs(app);
        assertEquals(3, after.getTodayTimes());
        assertEquals(5000, after.getTodayDuration());
        assertEquals(700, after.getCurDuration());
        assertEquals(123456789L, after.getThisStartTime());
        assertEquals(99L, after.getLastStatisticsTime());
        assertEquals(4, after.getHealthRuleVersion());
        // The maximum is the larger of the two seeded hours: 1200000 over 600000.
        assertEquals(1200000, after.getMaxUsrLong());
        assertFalse(after.isUpdateSucc());
    }

    /** Reset at a new day clears the day's counters, tired count and hours, keeping the session start and the rule version. */
    @Test
    public void resetClearsTheDay() {
        StatisticsPrefs prefs = filled();
        prefs.reset();
        // Both the reset instance and a new one are checked, so the reset must hold in memory and
        // in storage.
        for (StatisticsPrefs p : new StatisticsPrefs[]{prefs, new StatisticsPrefs(app)}) {
            assertEquals(0, p.getTodayTimes());
            assertEquals(0, p.getTiredTimes());
            assertEquals(0, p.getTodayDuration());
            assertEquals(0, p.getCurDuration());
            assertEquals(0, p.getLastStatisticsTime());
            assertEquals(0, p.getMaxUsrLong());
            assertEquals(24, p.getHourlyStatistics().size());
            // Hour 9, seeded above, reads a userTime of "0" after the reset.
            assertEquals("0", p.getHourlyStatistics().get(9).getUserTime());
            // The session start and the rule version survive the reset; the other fields all go to
            // 0.
            assertEquals(123456789L, p.getThisStartTime());
            assertEquals(4, p.getHealthRuleVersion());
        }
    }
}
